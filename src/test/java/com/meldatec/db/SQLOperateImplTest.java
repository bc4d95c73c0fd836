/*
 * Calls SQLOperateImpl directly on the Robolectric application context and reads every write back
 * through the class's own queries. It covers favourites, video and picture download rows, and the
 * rss record. The picture test shows that listing also depends on the files the rows name, not
 * only on the rows.
 */
package com.meldatec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldatec.dao.DlPicItem;
import com.meldatec.dao.DlVideoItem;
import com.meldatec.dao.RssList;
import com.meldatec.dao.VideoList;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLOperateImplTest {
	private final SQLOperateImpl sql = new SQLOperateImpl(RuntimeEnvironment.getApplication());

	@Test
	public void favouritesAreAddedFoundAndDeleted() {
		VideoList video = new VideoList("7", "13", "Ladder match", "", "thumb.png", "2026-01-01", "", "", "");
		assertFalse(sql.checkIsFav("7"));
		sql.addFav(video);
		assertTrue(sql.checkIsFav("7"));
		assertEquals("Ladder match", sql.findFav().get(0).getTitle());
		sql.deleteFav("7");
		assertFalse(sql.checkIsFav("7"));
	}

	@Test
	public void videoDownloadsAreFoundByKeyAndDeletedByPath() {
		DlVideoItem item = new DlVideoItem();
		item.setId("25001");
		item.setTitle("Final[part 2]");
		item.setRawpath("/sdcard/video/25001_meldatec.mp4");
		item.setFilesize("4096");
		item.setUrl("http://host/v.mp4");
		sql.addDownloadVideo(item);
		assertTrue(sql.IsDlVideoExist("25001"));
		// 2500 is a prefix of the stored key 25001, so the existence check must compare whole
		// keys.
		assertFalse(sql.IsDlVideoExist("2500"));
		DlVideoItem read = sql.searchDlVideos("").get(0);
		assertEquals("4096", read.getFilesize());
		assertEquals("http://host/v.mp4", read.getUrl());
		// Rows are deleted by file path, not by key. The key check that follows shows the row is
		// gone.
		sql.deleteDlVideoItem("/sdcard/video/25001_meldatec.mp4");
		assertFalse(sql.IsDlVideoExist("25001"));
	}

	@Test
	public void picturesAreListedOnlyWhileTheirFileHoldsData() throws Exception {
		File full = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(full);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		File empty = File.createTempFile("empty", ".png");
		addPic("1", full.getPath());
		addPic("2", empty.getPath());
		// The first path names a file with three bytes, the second an empty file and the third a
		// file that does not exist.
		addPic("3", full.getPath() + ".missing");
		// Only the row whose file exists and holds data is listed. The row for the missing file is
		// still stored, as IsDlPicExist shows.
		assertEquals(1, sql.searchPics("").size());
		assertEquals("1", sql.searchPics("").get(0).getId());
		assertTrue(sql.IsDlPicExist("3"));
	}

	private void addPic(String id, String path) {
		DlPicItem pic = new DlPicItem();
		pic.setId(id);
		pic.setRawpath(path);
		sql.addDownloadPic(pic);
	}

	@Test
	public void splashRecordIsInsertedThenMovedToANewPath() {
		RssList rss = new RssList();
		rss.setId("999");
		rss.setMatchid("999");
		rss.setTitle("splash");
		rss.setCatname("/sdcard/photo/a.png");
		rss.setIsRss("1");
		assertFalse(sql.checkIsRss("999"));
		// With no row for the id, the catname lookup gives an empty string rather than null.
		assertEquals("", sql.findRssCatname("999"));
		sql.addTabRss(rss);
		assertTrue(sql.checkIsRss("999"));
		assertTrue(sql.checkIsTabRssCatnam("/sdcard/photo/a.png", "1"));
		// The catname check also compares the isRss value: "1", as stored, finds the row and "0"
		// does not.
		assertFalse(sql.checkIsTabRssCatnam("/sdcard/photo/a.png", "0"));
		rss.setCatname("/sdcard/photo/b.png");
		sql.updataCatnameRss(rss);
		assertEquals("/sdcard/photo/b.png", sql.findRssCatname("999"));
		// The update replaces the path of the row with id 999, so the old path no longer matches
		// at all.
		assertFalse(sql.checkIsTabRssCatnam("/sdcard/photo/a.png", "1"));
	}
}
