/*
 * Runs the news, person, photo set and match detail screens under Robolectric against the stub
 * server and compares what each screen shows with the JSON that the same API returns for that id.
 * detail() fetches the expected JSON first. Each test starts the screen and waits with idleUntil
 * for its background load. web() and html() then read the HTML the screen put into a WebView box.
 * tapLink, longPress and wifi stand in for user or device actions, and assertOpens reads the next
 * started intent to check the target class and its "id" extra.
 */
package com.meldatec;

import static com.meldatec.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatec.db.SQLOperateImpl;

import comments.CyanSdk;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The news, person, photo set and match details; the helpers serve LinkJumbTest too. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewsTest {
	/**
	 * Runs once for the whole class, before any activity is built, because every screen and every
	 * detail() call reads from this server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	/**
	 * Appends siteid=1, the action, catid and id to API and parses the body as one JSON object.
	 * For example, detail("shownews", 20, 102) gives the data the news screen started with id 102
	 * should display.
	 */
	static JSONObject detail(String action, int catid, int id) throws Exception {
		return new JSONObject(fetch(API + "&siteid=1&a=" + action + "&catid=" + catid + "&id=" + id));
	}

	/** The WebView that the screen put into the box, and the HTML last loaded into it. */
	static WebView web(Activity activity, int box) {
		// Only the box's first child is read; an empty box gives null, and a first child that is
		// not a WebView makes the cast throw.
		return (WebView) ((ViewGroup) activity.findViewById(box)).getChildAt(0);
	}

	static String html(WebView web) {
		// Only loadDataWithBaseURL calls are recorded, so this stays null until the screen has
		// loaded HTML that way; tests poll html(...) != null to know the content has arrived.
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
		return loaded == null ? null : loaded.data;
	}

	/** Taps the first link of the HTML that the WebView shows. */
	static void tapLink(WebView web) {
		// The first double-quoted href wins; html must already be non-null, and the assertTrue
		// fails when the page has no link.
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html(web));
		assertTrue(m.find());
		// Calls the screen's WebViewClient directly instead of loading a page, so the app's own
		// link routing runs and its started intent can be read with nextStarted.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertOpens(Activity from, Class<?> detail, int id) {
		// Consumes the next started intent of the activity; a missing "id" extra reads as 0.
		Intent next = nextStarted(from);
		assertEquals(detail.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("id", 0));
	}

	/** Wi-Fi connected, so downloads start without asking. */
	static void wifi() {
		// The application's shadowed ConnectivityManager now reports an active, connected Wi-Fi
		// network with subtype 0.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void newsShowsArticleAdsRelatedNewsShareAndComments() throws Exception {
		// The expected values come from the same server, so the test hard-codes no content.
		JSONObject json = detail("shownews", 20, 102);
		NewsViewActivity a = start(NewsViewActivity.class, new Intent().putExtra("id", 102));
		WebView body = web(a, R.id.newscontent);
		assertTrue(idleUntil(() -> html(body) != null));
		// The whole loaded HTML equals data_text, and the next check finds the title inside it, so
		// the body HTML itself carries the title.
		assertEquals(json.getString("data_text"), html(body));
		assertTrue(html(body).contains(json.getString("title")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.contenAd).getVisibility());
		assertEquals(json.getString("contentAd"), html(web(a, R.id.contenAd)));
		// For id 102 only the content ad is filled; the test below covers the opposite case.
		assertEquals(View.GONE, a.findViewById(R.id.topAd).getVisibility());

		ListView rel = a.findViewById(R.id.rel_list);
		JSONObject first = json.getJSONArray("relList").getJSONObject(0);
		assertEquals(json.getJSONArray("relList").length(), rel.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row; clicking it must start another
		// news screen with that row's id.
		View row = rel.getAdapter().getView(0, null, rel);
		assertEquals(first.getString("title"), ((TextView) row.findViewById(R.id.titleBtn)).getText().toString());
		row.performClick();
		assertOpens(a, NewsViewActivity.class, first.getInt("id"));

		// The share button is found by position: the third child of the first child of the content
		// view's first child. Moving the header in the layout breaks this lookup.
		ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		header.getChildAt(2).performClick();
		// Sharing wraps an ACTION_SEND intent in a chooser: the subject is the title and the text
		// contains shareUrl.
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(json.getString("title"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(json.getString("shareUrl")));
		// The comment SDK's toolbar receives cySid, title and shareUrl in that order.
		assertArrayEquals(new String[] { json.getString("cySid"), json.getString("title"), json.getString("shareUrl") },
				CyanSdk.getInstance(a).getToolbar());
	}

	@Test
	public void unknownIdLeavesTheScreenAndAnEmptyContentAdStaysGone() throws Exception {
		NewsViewActivity none = start(NewsViewActivity.class, new Intent().putExtra("id", 999));
		// No HTML ever arrives for id 999, so the test waits on the activity's load flag instead.
		assertTrue(idleUntil(() -> none.load));
		assertNull(html(web(none, R.id.newscontent)));
		ListView rel = none.findViewById(R.id.rel_list);
		// Even with no data, the related list yields a row, and its title is empty.
		assertEquals("", ((TextView) rel.getAdapter().getView(0, null, rel).findViewById(R.id.titleBtn)).getText().toString());

		JSONObject json = detail("shownews", 20, 106);
		NewsViewActivity a = start(NewsViewActivity.class, new Intent().putExtra("id", 106));
		assertTrue(idleUntil(() -> html(web(a, R.id.newscontent)) != null));
		assertEquals(View.VISIBLE, a.findViewById(R.id.topAd).getVisibility());
		assertEquals(json.getString("topAd"), html(web(a, R.id.topAd)));
		// Checks the stub data itself, so the GONE check below really covers an empty contentAd
		// string.
		assertEquals("", json.getString("contentAd"));
		assertEquals(View.GONE, a.findViewById(R.id.contenAd).getVisibility());
	}

	@Test
	public void personLinkOpensTheProfileWhoseListsOpenTheirDetails() throws Exception {
		NewsViewActivity news = start(NewsViewActivity.class, new Intent().putExtra("id", 101));
		assertTrue(idleUntil(() -> html(web(news, R.id.newscontent)) != null));
		// The body of news 101 links to a person; tapping it must start PersonViewActivity.
		tapLink(web(news, R.id.newscontent));
		Intent link = nextStarted(news);
		assertEquals(PersonViewActivity.class.getName(), link.getComponent().getClassName());

		// Person details use catid 10 and the id that the link's intent carried.
		JSONObject json = detail("showperson", 10, link.getIntExtra("id", 0));
		// The link intent itself starts the profile, so exactly the extras the news screen set
		// reach it.
		PersonViewActivity a = start(PersonViewActivity.class, link);
		ImageView picture = a.findViewById(R.id.big_img);
		// Text and picture load separately, so the wait covers both.
		assertTrue(idleUntil(() -> html(web(a, R.id.content)) != null && picture.getDrawable() != null));
		assertEquals(json.getString("data_text"), html(web(a, R.id.content)));
		assertEquals(json.getString("title"), text(a, R.id.txtTitle));
		assertEquals(json.getString("cname"), text(a, R.id.cname));
		// The sex, height and weight labels add fixed text around the values, so only the value's
		// presence is checked.
		assertTrue(text(a, R.id.sex).endsWith(json.getString("sex")) && text(a, R.id.height).contains(json.getString("height"))
				&& text(a, R.id.weight).contains(json.getString("weight")));
		String[] lists = { "show", "video", "photo" };
		// Each row holds a list view, its box and a per-item height. The box height is the count
		// times that unit; for example, a showNum of 3 gives 3 × 500 = 1500.
		int[][] ids = { { R.id.show_list, R.id.show_box, 500 }, { R.id.video_grid, R.id.video_box, 510 }, { R.id.photo_grid, R.id.photo_box, 510 } };
		Class<?>[] details = { ShowViewActivity.class, VideoViewActivity.class, PhotoViewActivity.class };
		for (int i = 0; i < 3; i++) {
			JSONArray rows = json.getJSONArray(lists[i] + "Lists");
			AbsListView view = a.findViewById(ids[i][0]);
			assertEquals(rows.length(), view.getAdapter().getCount());
			assertEquals(json.getInt(lists[i] + "Num") * ids[i][2], a.findViewById(ids[i][1]).getLayoutParams().height);
			// Clicks the last position, with no view, to check that the click maps a position to
			// that row's id.
			view.performItemClick(null, rows.length() - 1, 0);
			assertOpens(a, details[i], rows.getJSONObject(rows.length() - 1).getInt("id"));
		}
	}

	static void longPress(ViewPager pager) {
		// DOWN at (20, 20), then the main looper advances 100 ms past the long-press timeout so
		// the pending long-click fires before UP. Without the idle, UP would cancel it. Both
		// events share the same downTime.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void photoPagesCountBackAndALongPressSavesThePictureShownOnce() throws Exception {
		wifi();
		// The "lists" array holds the picture URLs, one per pager page.
		JSONArray pics = detail("photoshow", 8, 301).getJSONArray("lists");
		int n = pics.length();
		PhotoViewActivity a = start(PhotoViewActivity.class, new Intent().putExtra("id", 301));
		ViewPager pager = a.findViewById(R.id.photo_viewpager);
		assertTrue(idleUntil(() -> pager.getAdapter() != null));
		assertEquals(n, pager.getAdapter().getCount());
		// The counter is 1-based, "page/total": item 2 shows "3/n".
		assertEquals("1/" + n, text(a, R.id.topText));
		pager.setCurrentItem(2);
		assertEquals("3/" + n, text(a, R.id.topText));
		a.onBackPressed();
		// Back on a page other than the first leaves the screen open; back on page 0, further
		// down, finishes it.
		assertFalse(a.isFinishing());

		longPress(pager);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the save of the page shown, which is picture index 2.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String url = pics.getString(2);
		// The target is the external storage directory, then the download folder string, then the
		// part of the URL after the last slash.
		File file = new File(Environment.getExternalStorageDirectory() + a.getString(R.string.wrestle_photo_download)
				+ url.substring(url.lastIndexOf('/') + 1));
		// The download is complete once the file's length equals the length the server reports for
		// the URL.
		long size = new URL(url).openConnection().getContentLengthLong();
		assertTrue(idleUntil(() -> file.length() == size));
		SQLOperateImpl sql = new SQLOperateImpl(a);
		// Each saved picture gets one row in the local database, with its raw path set to the
		// saved file.
		assertEquals(1, sql.searchPics(null).size());
		assertEquals(file.getPath(), sql.searchPics(null).get(0).getRawpath());
		// A second long press on a picture already saved shows no new dialog, only a toast, and
		// adds no row.
		longPress(pager);
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("图片已经保存", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sql.searchPics(null).size());

		pager.setCurrentItem(0);
		assertEquals("1/" + n, text(a, R.id.topText));
		a.onBackPressed();
		assertTrue(a.isFinishing());

		// With no pages, a long press must not fail, and the counter reads "1/0".
		PhotoViewActivity none = start(PhotoViewActivity.class, new Intent().putExtra("id", 307)); // a set with no picture
		ViewPager empty = none.findViewById(R.id.photo_viewpager);
		assertTrue(idleUntil(() -> empty.getAdapter() != null));
		longPress(empty);
		assertEquals("1/0", text(none, R.id.topText));
	}

	static int count(Button button) {
		String t = button.getText().toString();
		// Returns -1 while the label has no full-width opening parenthesis, meaning counts are not
		// shown yet. Otherwise it strips every non-digit and parses the rest; for example, "（12）"
		// gives 12.
		return t.indexOf('（') < 0 ? -1 : Integer.parseInt(t.replaceAll("\\D", ""));
	}

	@Test
	public void matchShowsFactsSwitchesTextOpensRelatedAndVotes() throws Exception {
		JSONObject json = detail("showmatch", 9, 501);
		ShowViewActivity a = start(ShowViewActivity.class, new Intent().putExtra("id", 501));
		Button[] grade = { a.findViewById(R.id.gradeBtn10), a.findViewById(R.id.gradeBtn7), a.findViewById(R.id.gradeBtn3) };
		assertTrue(idleUntil(() -> count(grade[2]) >= 0));
		// Vote counts come from a separate grade endpoint keyed "catid-501-1"; n1, n2 and n3
		// belong to the 10, 7 and 3 buttons in that order.
		JSONObject votes = new JSONObject(fetch("http://m.sample-portal.example/index.php?m=gradem&c=index&a=initAnd&id="
				+ json.getInt("catid") + "-501-1&view=show"));
		for (int k = 0; k < 3; k++) {
			assertEquals(votes.getInt("n" + (k + 1)), count(grade[k]));
		}
		assertTrue(text(a, R.id.txtTitle).equals(json.getString("title")) && text(a, R.id.currentNo).endsWith(json.getString("currentNo"))
				&& text(a, R.id.countryAddress).endsWith(json.getString("country")) && text(a, R.id.playTime).endsWith(json.getString("play_time")));

		WebView web = web(a, R.id.contentBox);
		assertEquals(json.getString("data_text"), html(web));
		assertEquals(View.VISIBLE, a.findViewById(R.id.reportBtn).getVisibility());
		// The report and match buttons swap the same WebView between the report HTML and
		// data_text.
		a.findViewById(R.id.reportBtn).performClick();
		assertEquals(json.getString("report"), html(web));
		a.findViewById(R.id.matchBtn).performClick();
		assertEquals(json.getString("data_text"), html(web));
		Button video = a.findViewById(R.id.videoBtn);
		assertEquals(View.VISIBLE, video.getVisibility());
		// The video button is labelled with videoRelationText and opens the video with
		// videoRelationid.
		assertEquals(json.getString("videoRelationText"), video.getText().toString());
		video.performClick();
		assertOpens(a, VideoViewActivity.class, json.getInt("videoRelationid"));
		AbsListView grid = a.findViewById(R.id.photo_grid);
		assertEquals(json.getJSONArray("photoLists").length(), grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		assertOpens(a, PhotoViewActivity.class, json.getJSONArray("photoLists").getJSONObject(1).getInt("id"));
		ListView rel = a.findViewById(R.id.rel_list);
		assertEquals(json.getJSONArray("relList").length(), rel.getAdapter().getCount());
		rel.getAdapter().getView(0, null, rel).performClick();
		assertOpens(a, NewsViewActivity.class, json.getJSONArray("relList").getJSONObject(0).getInt("id"));

		// No toast exists before voting, so each later non-null toast comes from a vote.
		assertNull(ShadowToast.getTextOfLatestToast());
		for (int k = 0; k < 3; k++) {
			// Snapshots all three counts before each click, so exactly the clicked button must
			// rise by one and the others must stay put.
			int[] after = { count(grade[0]), count(grade[1]), count(grade[2]) };
			after[k]++;
			grade[k].performClick();
			assertTrue(idleUntil(() -> count(grade[0]) == after[0] && count(grade[1]) == after[1] && count(grade[2]) == after[2]));
			assertNotNull(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aReportOfFiftyCharactersOrLessAndNoRelatedVideoKeepTheirButtonsGone() throws Exception {
		JSONObject json = detail("showmatch", 9, 502);
		ShowViewActivity a = start(ShowViewActivity.class, new Intent().putExtra("id", 502));
		assertTrue(idleUntil(() -> html(web(a, R.id.contentBox)) != null));
		// Confirms the stub data for item 502: a report of at most 50 characters and an empty
		// related-video label. The two GONE checks then rest on those conditions.
		assertTrue(json.getString("report").length() <= 50 && json.getString("videoRelationText").isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.reportBtn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.videoBtn).getVisibility());
	}
}
