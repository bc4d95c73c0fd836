/*
 * Drives VideoViewActivity and the full-screen VideoPlayer against the local server, taking every
 * expected title, episode url and thumbnail from a showvideo answer fetched separately. Simulated
 * time comes from idling the main looper. Each prepared callback comes from the VideoView used
 * here, which posts it on setVideoPath unless its static sourceLoads flag is off. The static
 * helpers (open, tab, click, served, download, save) chain into one download flow, which asserts
 * that the database row, the video bytes and the key id + "00" + episode agree; UpdateTest reuses
 * click and served.
 */
package com.meldatec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatec.dao.DlVideoItem;
import com.meldatec.db.SQLOperateImpl;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video detail, episodes, related videos, favourite, download, load timeout, full screen and back. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
	}

	static JSONObject detail(int id) throws Exception {
		// Expected values for a video id come from this answer, requested with catid 11 and siteid
		// 1.
		return new JSONObject(AppTestSupport.fetch(AppTestSupport.API + "&siteid=1&a=showvideo&catid=11&id=" + id));
	}

	static VideoViewActivity open(int id, Intent extras) {
		// The id is added to the caller's intent itself, and that intent is then used to start the
		// activity. A non-empty title is the sign used that the detail has loaded; if idleUntil
		// returns false, the assertion fails the test.
		VideoViewActivity detail = AppTestSupport.start(VideoViewActivity.class, extras.putExtra("id", id));
		TextView title = detail.findViewById(R.id.play_title);
		assertTrue(AppTestSupport.idleUntil(() -> title.length() > 0));
		return detail;
	}

	static View tab(VideoViewActivity detail, int episode) {
		// Episode tabs are play_itam's children in order, so index 0 is the first episode.
		// getChildAt returns null past the last tab.
		return ((LinearLayout) detail.findViewById(R.id.play_itam)).getChildAt(episode);
	}

	static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		// Runs what the click queued on the main thread, such as dismissing the dialog, before the
		// caller asserts anything.
		shadowOf(getMainLooper()).idle();
	}

	static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// These are the exact bytes the local server sends for the url, which a saved download
			// must reproduce.
			return in.readAllBytes();
		}
	}

	/** Downloads an episode (0 = the first) with play_down's dialog and waits for the whole file. */
	static VideoViewActivity download(int id, int episode) throws Exception {
		VideoViewActivity detail = open(id, new Intent());
		// The tab click selects the episode first, because save downloads whichever episode is
		// selected.
		tab(detail, episode).performClick();
		save(detail, id, episode);
		return detail;
	}

	/** The thumbnail saved beside a download. */
	static File thumb(int id, int episode) throws Exception {
		String url = detail(id).getString("thumb");
		// The name is the id, a literal "00", the episode index, then the thumb url's last path
		// segment. For id 201, episode 1 and a thumb ending in /video201.png, that gives
		// 201001video201.png.
		return new File(Environment.getExternalStorageDirectory() + RuntimeEnvironment.getApplication().getString(R.string.wrestle_video_download) + id + "00" + episode + url.substring(url.lastIndexOf('/') + 1));
	}

	/** Downloads the episode that the detail has selected and waits for the whole file and its row; the row. */
	static DlVideoItem save(VideoViewActivity detail, int id, int episode) throws Exception {
		detail.findViewById(R.id.play_down).performClick();
		// The clock covers only the confirm click and its idle, and 1.9 s is the bound those must
		// stay under.
		long asked = System.nanoTime();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(System.nanoTime() - asked < 1_900_000_000L); // the size lookup does not hold the screen
		SQLOperateImpl sql = new SQLOperateImpl(detail);
		// The database row is awaited first, keyed like the file name, for example 201001 for id
		// 201 and episode 1.
		assertTrue(AppTestSupport.idleUntil(() -> sql.IsDlVideoExist(id + "00" + episode)));
		byte[] bytes = served(detail(id).getJSONArray("moblievideo").getJSONObject(episode).getString("url"));
		File file = new File(Environment.getExternalStorageDirectory() + detail.getString(R.string.wrestle_video_download)
				+ id + "00" + episode + "_meldatec.mp4");
		// The file's length must first reach the served length, and then its bytes are compared,
		// so a partial or corrupt file fails.
		assertTrue(AppTestSupport.idleUntil(() -> file.length() == bytes.length));
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		// The first row of an unfiltered search is this download only as long as the test has
		// saved no other video.
		return sql.searchDlVideos("").get(0);
	}

	@Test
	public void detailPlaysEpisodesOpensRelatedAndFullScreenAndBack() throws Exception {
		JSONObject data = detail(201);
		JSONArray episodes = data.getJSONArray("moblievideo"), related = data.getJSONArray("relList");
		String title = data.getString("title"), second = episodes.getJSONObject(1).getString("url");
		VideoViewActivity detail = open(201, new Intent());
		assertEquals(title, ((TextView) detail.findViewById(R.id.play_title)).getText().toString());
		VideoView player = detail.findViewById(R.id.surface_view);
		assertEquals(episodes.length(), ((LinearLayout) detail.findViewById(R.id.play_itam)).getChildCount());
		assertEquals(episodes.getJSONObject(1).getString("filename"), ((TextView) tab(detail, 1)).getText().toString());
		assertTrue(tab(detail, 0).isSelected());
		assertEquals(episodes.getJSONObject(0).getString("url"), player.getVideoPath());
		// 21 s is past the 20 s after which the timeout test sees its dialog. Here the prepared
		// callback was posted at once, so no dialog may appear, and the download button must be
		// visible.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.play_down).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tab(detail, 1).performClick();
		assertTrue(tab(detail, 1).isSelected() && !tab(detail, 0).isSelected());
		assertEquals(second, player.getVideoPath());

		GridView grid = detail.findViewById(R.id.video_ral_grid);
		assertEquals(related.length(), grid.getAdapter().getCount());
		// Position 1 with no view stands for tapping the second related video. The started intent
		// must carry that video's id.
		grid.performItemClick(null, 1, 0);
		assertEquals(related.getJSONObject(1).getInt("id"), AppTestSupport.nextStarted(detail).getIntExtra("id", 0));

		detail.findViewById(R.id.video_zoom_btn).performClick();
		Intent zoom = AppTestSupport.nextStarted(detail);
		// Robolectric records started intents but does not launch them, so the zoom intent is
		// started here as its own activity.
		VideoPlayer full = AppTestSupport.start(VideoPlayer.class, zoom);
		assertEquals(title, ((TextView) full.findViewById(R.id.play_title)).getText().toString());
		VideoView fullPlayer = full.findViewById(R.id.surface_view);
		assertEquals(second, fullPlayer.getVideoPath());
		fullPlayer.seekTo(42000); // played on to 42 s
		full.onBackPressed();
		// Back from full screen must start the detail again, with an intent that carries the id,
		// the episode and the position. open reuses that intent, so those extras reach the new
		// detail.
		Intent back = AppTestSupport.nextStarted(full);
		VideoViewActivity returned = open(back.getIntExtra("id", 0), back);
		VideoView again = returned.findViewById(R.id.surface_view);
		// Runs the prepared callback that setVideoPath posted, so the path and the position are
		// checked after it.
		shadowOf(getMainLooper()).idle();
		assertEquals(second, again.getVideoPath());
		assertEquals(42000, again.getCurrentPosition());
		// the episode playing is the one selected, and a download is saved under it
		assertTrue(tab(returned, 1).isSelected() && !tab(returned, 0).isSelected());
		// Saving from the returned detail must use episode 1, which shows that the restored
		// selection also decides the download key.
		DlVideoItem saved = save(returned, 201, 1);
		assertEquals("201001", saved.getId());
		assertEquals(title + "[" + episodes.getJSONObject(1).getString("filename") + "]", saved.getTitle());
	}

	@Test
	public void downloadKeyIdEpisodeAgreesWithTheLaterCheck() throws Exception {
		VideoViewActivity detail = download(201, 1);
		List<DlVideoItem> rows = new SQLOperateImpl(detail).searchDlVideos("");
		assertEquals("201001", rows.get(0).getId());
		// The stored size must be the real file length written as a decimal string.
		assertEquals(String.valueOf(new File(rows.get(0).getRawpath()).length()), rows.get(0).getFilesize());
		byte[] picture = served(detail(201).getString("thumb"));
		File thumb = thumb(201, 1);
		// The thumbnail is saved separately and may finish after the video, so it gets its own
		// wait.
		assertTrue(AppTestSupport.idleUntil(() -> thumb.length() == picture.length));

		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		VideoViewActivity later = open(201, new Intent());
		// Opening again with episode 0 selected, which is not downloaded, must raise no dialog
		// while play_down is selected.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(later.findViewById(R.id.play_down).isSelected());
		tab(later, 1).performClick();
		assertFalse(later.findViewById(R.id.play_down).isSelected());
		// Switching to the downloaded episode 1 must clear play_down's state and raise a new
		// dialog. Its positive button then leads to the local video list, so the later check finds
		// the download under the same key.
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(LocalVideoListActivity.class.getName(), AppTestSupport.nextStarted(later).getComponent().getClassName());
	}

	@Test
	public void favouriteAlreadyStoredIsNotAddedAgain() throws Exception {
		View favourite = open(202, new Intent()).findViewById(R.id.play_collection);
		assertFalse(favourite.isSelected());
		// A second click must not store a duplicate. It must give the toast asserted below, keep
		// one stored row and leave the button selected, also in a newly opened detail.
		favourite.performClick();
		favourite.performClick();
		assertEquals("您已经收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(favourite.isSelected());
		assertEquals(1, new SQLOperateImpl(favourite.getContext()).findFav().size());
		assertTrue(open(202, new Intent()).findViewById(R.id.play_collection).isSelected());
	}

	@Test
	public void neverPreparedShowsTimeoutDialogToReloadOrQuit() throws Exception {
		// The flag is static, so it is restored in finally. Otherwise every later test would get a
		// player that is never prepared.
		VideoView.sourceLoads = false;
		try {
			ActivityController<VideoViewActivity> left = Robolectric.buildActivity(VideoViewActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("id", 203)).setup();
			assertTrue(AppTestSupport.idleUntil(() -> left.get().load));
			// The first detail is torn down once its load flag is set. 20 s later there must still
			// be no dialog, so a destroyed detail raises no timeout.
			left.pause().stop().destroy(); // left before playback: no dialog later
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			VideoViewActivity detail = open(203, new Intent());
			// 20 s with no prepared callback must bring a dialog whose message is the served
			// errorPlayDes text.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
			Dialog timeout = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(detail(203).getString("errorPlayDes"), shadowOf((AlertDialog) timeout).getMessage().toString());
			// Counts the dialogs shown so far, so that exactly one more can be required after the
			// reload.
			int shown = ShadowDialog.getShownDialogs().size();
			click(timeout, AlertDialog.BUTTON_POSITIVE);
			// The positive button reloads: load is set again, and the tab count must equal the
			// served episode count, so tabs are replaced, not appended.
			assertTrue(AppTestSupport.idleUntil(() -> detail.load));
			assertEquals(detail(203).getJSONArray("moblievideo").length(), ((LinearLayout) detail.findViewById(R.id.play_itam)).getChildCount());
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
			// Playback is still never prepared, so another 20 s must bring exactly one further
			// dialog, a new instance.
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertNotSame(timeout, ShadowAlertDialog.getLatestAlertDialog());
			click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
			// The negative button must finish the detail.
			assertTrue(detail.isFinishing());
		} finally {
			VideoView.sourceLoads = true;
		}
	}
}
