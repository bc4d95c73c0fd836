/*
 * Tests the "my videos" grid of downloaded episodes. Downloads are made first through
 * VideoViewTest.download, and SQLOperateImpl lists the saved rows for comparison. The grid
 * refreshes once a second, so every cell read first advances the main looper by a second. Each
 * read therefore also moves the clock forward. One test plays and deletes finished downloads. The
 * other truncates a file and ages its timestamp to bring up the redownload button, then checks
 * that the periodic refresh stops with the screen.
 */
package com.meldatec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.meldatec.dao.DlVideoItem;
import com.meldatec.db.SQLOperateImpl;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My videos, the episodes downloaded on the video detail screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoListTest {
	/**
	 * Assigned by each test before cell is used, since cell looks its views up in this activity.
	 */
	private LocalVideoListActivity list;

	/**
	 * Runs before every test, so each one starts with the server up.
	 */
	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
	}

	/** The cell's view after the list's next one-second refresh. */
	private TextView cell(int position, int id) {
		// Lets the grid's one-second refresh run, so the cell shows the current file state. Each
		// call moves the clock on by another second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return ((GridView) list.findViewById(R.id.video_ral_grid)).getChildAt(position).findViewById(id);
	}

	@Test
	public void myVideosShowsPlaysAndDeletesDownloads() throws Exception {
		VideoViewTest.download(201, 0);
		// The DAO is built from what the second download returns. Its first two rows are the two
		// downloads, in the order searchDlVideos gives them.
		SQLOperateImpl sql = new SQLOperateImpl(VideoViewTest.download(204, 1));
		DlVideoItem first = sql.searchDlVideos("").get(0), second = sql.searchDlVideos("").get(1);
		list = AppTestSupport.start(LocalVideoListActivity.class, null);
		GridView grid = list.findViewById(R.id.video_ral_grid);
		assertEquals(second.getTitle(), cell(1, R.id.txtTitle).getText().toString());
		assertEquals("完成", cell(1, R.id.qdattention).getText().toString());
		// A finished download keeps its status text but hides it.
		assertEquals(View.INVISIBLE, cell(1, R.id.qdattention).getVisibility());
		// Tapping a row must play that row's raw file path under its title.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent play = AppTestSupport.nextStarted(list);
		assertEquals(second.getRawpath(), play.getStringExtra("url"));
		assertEquals(second.getTitle(), play.getStringExtra("title"));
		VideoPlayer player = AppTestSupport.start(VideoPlayer.class, play);
		// Leaving the player only finishes it and starts nothing else.
		player.onBackPressed();
		assertTrue(player.isFinishing());
		assertNull(AppTestSupport.nextStarted(player));

		View delete = list.findViewById(R.id.btn_delete);
		// The delete button toggles the per-item delete buttons: the first click shows them, the
		// second hides them, and the third shows them again for the deletion below.
		delete.performClick();
		assertEquals(View.VISIBLE, cell(1, R.id.delete_item_btn).getVisibility());
		delete.performClick();
		assertEquals(View.GONE, cell(1, R.id.delete_item_btn).getVisibility());
		delete.performClick();
		// The thumbnail is confirmed present first, so its absence afterwards shows that the
		// deletion removed it.
		assertTrue(VideoViewTest.thumb(201, 0).exists());
		// Deleting item 0 must remove its file, its thumbnail and its database row. The remaining
		// download then moves up to position 0.
		cell(0, R.id.delete_item_btn).performClick();
		assertFalse(new File(first.getRawpath()).exists());
		assertFalse(VideoViewTest.thumb(201, 0).exists());
		assertEquals(second.getId(), sql.searchDlVideos("").get(0).getId());
		assertEquals(second.getTitle(), cell(0, R.id.txtTitle).getText().toString());
		assertEquals(1, grid.getChildCount());
	}

	@Test
	public void downloadNotGrownFor30sAndNotWholeOffersRedownload() throws Exception {
		SQLOperateImpl sql = new SQLOperateImpl(VideoViewTest.download(203, 0));
		File file = new File(sql.searchDlVideos("").get(0).getRawpath());
		long whole = file.length();
		try (RandomAccessFile broken = new RandomAccessFile(file, "rw")) {
			// Half the length stands for a transfer that stopped partway.
			broken.setLength(whole / 2); // the download broke off halfway
		}
		ActivityController<LocalVideoListActivity> screen = Robolectric.buildActivity(LocalVideoListActivity.class).setup();
		list = screen.get();
		// Sizes are shown in whole mebibytes, using a shift by 20 that truncates. For example,
		// 5,242,880 bytes becomes 2,621,440 bytes after halving, so the text is "2M / 5M".
		assertEquals((whole / 2 >> 20) + "M / " + (whole >> 20) + "M", cell(0, R.id.qdattention).getText().toString());
		assertEquals(View.VISIBLE, cell(0, R.id.qdattention).getVisibility());
		// The file has just been written, so no redownload is offered yet.
		assertEquals(View.INVISIBLE, cell(0, R.id.redownload).getVisibility());
		// Moves the modification time back 31 seconds, past the 30 seconds after which a download
		// that has not grown counts as stalled.
		assertTrue(file.setLastModified(System.currentTimeMillis() - 31000));
		assertEquals(View.VISIBLE, cell(0, R.id.redownload).getVisibility());
		assertEquals(View.INVISIBLE, cell(0, R.id.qdattention).getVisibility());
		cell(0, R.id.redownload).performClick();
		// The redownload must bring the file back to its full length, after which the cell reads
		// as finished.
		assertTrue(AppTestSupport.idleUntil(() -> file.length() == whole));
		assertEquals("完成", cell(0, R.id.qdattention).getText().toString());
		assertEquals(View.INVISIBLE, cell(0, R.id.redownload).getVisibility());
		// A one-element array so that the anonymous observer can count refreshes.
		int[] refreshes = { 0 };
		((GridView) list.findViewById(R.id.video_ral_grid)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		screen.pause().stop().destroy(); // the once-a-second refresh ends with the screen
		// Two seconds would hold two refreshes if the timer had outlived the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, refreshes[0]);
	}
}
