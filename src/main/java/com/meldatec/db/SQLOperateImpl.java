/*
 * Stores and reads the app's local lists in SQLite: subscriptions in rss, followed people in
 * attention, favourite videos and music in videofav and musicfav, and downloaded videos, pictures
 * and music in videodownload, picdownload and musicdownload. Each method that touches data gets
 * its database from the one helper built in the constructor and works on a single table. Writes
 * use the writable database and most queries the readable one. Add methods copy a model object's
 * getters into ContentValues, and search methods walk a cursor and rebuild model objects through
 * setters. Check methods report whether at least one row matches a key, and no state passes
 * between calls except the database itself.
 */
package com.meldatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldatec.dao.DlMusicItem;
import com.meldatec.dao.DlPicItem;
import com.meldatec.dao.DlVideoItem;
import com.meldatec.dao.FvMusicItem;
import com.meldatec.dao.PersonList;
import com.meldatec.dao.RssList;
import com.meldatec.dao.VideoList;
import com.meldatec.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class SQLOperateImpl implements SQLOperate {

	/**
	 * Created once per instance from the caller's context; every data method opens its database
	 * through this helper, so all methods of one instance share the same database file.
	 */
	private DBOpneHelper dbOpenHelper;

	public SQLOperateImpl(Context context) {
		dbOpenHelper = new DBOpneHelper(context);
	}

	/**
	 * Inserts one subscription row with the caller's id as _id. The columns match those written by
	 * addRss, so either method produces the same row.
	 */
	public void addTabRss(RssList rssList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", rssList.getId());
		cv.put("matchid", rssList.getMatchid());
		cv.put("title", rssList.getTitle());
		cv.put("catname", rssList.getCatname());
		cv.put("isrss", rssList.getIsRss());
		// The value returned by insert, the new row id or -1 when SQLite rejects the row (for
		// example on a constraint clash), is not used here, so callers get no sign of whether the
		// row was stored.
		db.insert("rss", null, cv);
	}

	/**
	 * Removes every rss row whose catname equals the argument, not just one, because the where
	 * clause matches on catname alone.
	 */
	public void deleteTabRss(String catname) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("rss", "catname=?",
				new String[] { catname });
	}

	/**
	 * Matches rows on catname and writes that same catname back, so in effect only isrss changes.
	 * For example, with catname "news" and isrss "1", every row in category "news" gets isrss "1".
	 */
	public void updataTabRss(RssList rssList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("catname", rssList.getCatname());
		cv.put("isrss", rssList.getIsRss());
		db.update("rss", cv, "catname=?",
				new String[] { String.valueOf(rssList.getCatname()) });
	}

	/**
	 * Matches by _id instead of catname, so this is the path that can move a single row to a
	 * different catname while also setting its isrss.
	 */
	public void updataCatnameRss(RssList rssList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("catname", rssList.getCatname());
		cv.put("isrss", rssList.getIsRss());
		db.update("rss", cv, "_id=?",
				new String[] { String.valueOf(rssList.getId()) });
	}

	/**
	 * The ? placeholder binds catname as a value, so quotes or spaces in it cannot change the SQL.
	 * A cursor that can move to a first row means at least one match. The cursor is closed on both
	 * branches before returning.
	 */
	public Boolean checkIsTabRss(String catname) {
		String selection = "catname=?";
		String[] selectionArgs = { catname };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("rss", null, selection,
				selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else
			return false;
	}

	/**
	 * Returns true only when one row matches both values at once. For example, catname "news" with
	 * isRss "1" is false if the only "news" rows hold isrss "0".
	 */
	public Boolean checkIsTabRssCatnam(String catname, String isRss) {
		String selection = "catname=? AND isrss=?";
		String[] selectionArgs = { catname, isRss };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("rss", null, selection,
				selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else
			return false;
	}

	/**
	 * Returns the catname of the first row with this matchid, or the initial value of catName when
	 * no row matches, since the cursor then cannot move to a first row.
	 */
	public String findRssCatname(String matchid) {
		String catName = "";
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from rss where matchid=?",
				new String[] { matchid });
		if (cursor.moveToFirst()) {
			// getColumnIndex returns -1 for a column name missing from the result, and getString
			// then throws, so this name must match the rss schema exactly; the same holds for
			// every column lookup in this class.
			catName = cursor.getString(cursor
					.getColumnIndex("catname"));
		}
		cursor.close();
		return catName;
	}

	/**
	 * Writes the same five columns to rss as addTabRss, so rows added through either method are
	 * read back alike.
	 */
	@Override
	public void addRss(RssList rssList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", rssList.getId());
		cv.put("matchid", rssList.getMatchid());
		cv.put("title", rssList.getTitle());
		cv.put("catname", rssList.getCatname());
		cv.put("isrss", rssList.getIsRss());
		db.insert("rss", null, cv);
	}

	@Override
	public void deleteRss(String matchid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Deletes by matchid, so every rss row sharing this matchid is removed.
		db.delete("rss", "matchid=?",
				new String[] { matchid });
	}

	@Override
	public void updataRss(RssList rssList) {
	}

	@Override
	public List<RssList> findRss() {
		return null;
	}

	@Override
	public RssList findRssById(int id) {
		return null;
	}

	/**
	 * Joins every rss row's matchid, each followed by "_", in cursor order. Rows "12" and "34"
	 * give "12_34_", with a trailing separator, and an empty table gives the starting value
	 * unchanged.
	 */
	@Override
	public String findRss2String() {
		String matchIds = "";
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("rss", null, null, null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String matchid = cursor.getString(cursor
						.getColumnIndex("matchid"));
				matchIds += matchid + "_";
			}
			cursor.close();
		}
		return matchIds;
	}

	/**
	 * Same existence pattern as checkIsTabRss, keyed on matchid rather than catname.
	 */
	public Boolean checkIsRss(String matchid) {
		String selection = "matchid=?";
		String[] selectionArgs = { matchid };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("rss", null, selection,
				selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else
			return false;

	}

	/**
	 * The person's id is written to both _id and personid. checkIsAttention and deleteAttention
	 * look rows up by personid, and findAttention rebuilds the id from it, so the id round-trips
	 * through that column.
	 */
	@Override
	public void addAttention(PersonList personList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", personList.getId());
		cv.put("personid", personList.getId());
		cv.put("cname", personList.getCname());
		cv.put("title", personList.getTitle());
		cv.put("grade", personList.getGrade());
		cv.put("thumb", personList.getThumb());
		db.insert("attention", null, cv);
	}

    /**
     * Returns null only when the query yields no cursor; otherwise it returns a list, which is
     * empty when the table has no rows.
     */
    @Override
    public ArrayList<PersonList> findAttention() {
        ArrayList<PersonList> personLists = null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("attention", null, null,
                null, null, null, null);
        if (cursor != null) {
            personLists = new ArrayList<PersonList>();
            while (cursor.moveToNext()) {
                PersonList personList = new PersonList();
                String personId = cursor.getString(cursor
                        .getColumnIndex("personid"));
                String title = cursor.getString(cursor
                        .getColumnIndex("title"));
                String cname = cursor.getString(cursor
                        .getColumnIndex("cname"));
                String grade = cursor.getString(cursor
                        .getColumnIndex("grade"));
                String thumb = cursor.getString(cursor
                        .getColumnIndex("thumb"));
                // personid is read back as the object's id, the mirror of addAttention writing
                // getId() into that column.
                personList.setId(personId);
                personList.setTitle(title);
                personList.setCname(cname);
                personList.setThumb(thumb);
                personList.setGrade(grade);
                personLists.add(personList);
            }
            cursor.close();
        }
        return personLists;
    }

	@Override
	public Boolean checkIsAttention(String personid) {
		String selection = "personid=?";
		String[] selectionArgs = { personid };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("attention", null, selection,
				selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else
			return false;
	}

	@Override
	public void deleteAttention(String personid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes every followed-person row with this personid; nothing happens when no row
		// matches.
		db.delete("attention", "personid=?", new String[] { personid });
	}

	@Override
	public void addFav(VideoList videoList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// As with attention, the video id is written to both _id and videoid. checkIsFav,
		// deleteFav and findFav all work through videoid.
		cv.put("_id", videoList.getId());
		cv.put("videoid", videoList.getId());
		cv.put("title", videoList.getTitle());
		cv.put("inputtime", videoList.getInputtime());
		cv.put("thumb", videoList.getThumb());
		db.insert("videofav", null, cv);
	}

	/**
	 * Each videofav row becomes a VideoList carrying only id, title, inputtime and thumb. The list
	 * is null only when the query returns no cursor.
	 */
	@Override
	public ArrayList<VideoList> findFav() {
		ArrayList<VideoList> videoFav = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("videofav", null, null, null,
				null, null, null);
		if (cursor != null) {
			videoFav = new ArrayList<VideoList>();
			while (cursor.moveToNext()) {
				VideoList videoList = new VideoList();
				String videoid = cursor.getString(cursor
						.getColumnIndex("videoid"));
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				String inputtime = cursor.getString(cursor
						.getColumnIndex("inputtime"));
				String thumb = cursor.getString(cursor
						.getColumnIndex("thumb"));
				videoList.setId(videoid);
				videoList.setTitle(title);
				videoList.setInputtime(inputtime);
				videoList.setThumb(thumb);
				videoFav.add(videoList);
			}
			cursor.close();
		}
		return videoFav;
	}

	/**
	 * Existence check keyed on videoid, the same column deleteFav matches.
	 */
	@Override
	public Boolean checkIsFav(String videoid) {
		String selection = "videoid=?";
		String[] selectionArgs = { videoid };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("videofav", null, selection,
				selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else
			return false;
	}

	@Override
	public void deleteFav(String videoid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("videofav", "videoid=?", new String[] { videoid });

	}

	@Override
	public void addDownloadVideo(DlVideoItem dlVideoItem) {
		// The id goes to both _id and videoid, and the model's getInputime value is stored in the
		// inputtime column. Title, file paths, size and url are kept as given.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", dlVideoItem.getId());
		cv.put("videoid", dlVideoItem.getId());
		cv.put("title", dlVideoItem.getTitle());
		cv.put("inputtime", dlVideoItem.getInputime());
		cv.put("rawPath", dlVideoItem.getRawpath());
		cv.put("thumbPath", dlVideoItem.getThumbpath());
		cv.put("filesize", dlVideoItem.getFilesize());
		cv.put("url", dlVideoItem.getUrl());
		db.insert("videodownload", null, cv);
	}

	@Override
	public ArrayList<DlVideoItem> searchDlVideos(String userName) {
		ArrayList<DlVideoItem> dlVideoFav = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("videodownload", null, null,
				null, null, null, null);
		if (cursor != null) {
			// Rebuilds every videodownload row into a DlVideoItem with all seven stored fields;
			// the returned list is null only when no cursor is produced.
			dlVideoFav = new ArrayList<DlVideoItem>();
			while (cursor.moveToNext()) {
				DlVideoItem dlVideoItem = new DlVideoItem();
				String videoid = cursor.getString(cursor
						.getColumnIndex("videoid"));
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				String inputtime = cursor.getString(cursor
						.getColumnIndex("inputtime"));
				String rawPath = cursor.getString(cursor
						.getColumnIndex("rawPath"));
				String thumBPath = cursor.getString(cursor
						.getColumnIndex("thumbPath"));
				String filesize = cursor.getString(cursor
						.getColumnIndex("filesize"));
				String url = cursor.getString(cursor
						.getColumnIndex("url"));
				dlVideoItem.setId(videoid);
				dlVideoItem.setTitle(title);
				dlVideoItem.setInputime(inputtime);
				dlVideoItem.setRawpath(rawPath);
				dlVideoItem.setThumbpath(thumBPath);
				dlVideoItem.setFilesize(filesize);
				dlVideoItem.setUrl(url);
				dlVideoFav.add(dlVideoItem);
			}
			cursor.close();
		}
		return dlVideoFav;
	}

	@Override
	public Boolean IsDlVideoExist(String videoid) {
		// Looks the id up in _id; addDownloadVideo writes the same id into both _id and videoid,
		// so either column identifies the download.
		String selection = "_id=?";
		String[] selectionArgs = { videoid };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("videodownload", null,
				selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	/**
	 * Deletes by rawPath, so every download row recorded with the same local path is removed at
	 * once.
	 */
	@Override
	public void deleteDlVideoItem(String rawPath) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("videodownload",
				"rawPath=?",
				new String[] { rawPath });
	}

	@Override
	public void addDownloadPic(DlPicItem dlPicItem) {
		// The id goes to both _id and picid. The stored rawPath is what searchPics later checks on
		// disk and what deleteDlPicItem matches.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", dlPicItem.getId());
		cv.put("picid", dlPicItem.getId());
		cv.put("title", dlPicItem.getTitle());
		cv.put("inputtime", dlPicItem.getInputime());
		cv.put("rawPath", dlPicItem.getRawpath());
		db.insert("picdownload", null, cv);
	}

	@Override
	public ArrayList<DlPicItem> searchPics(String userName) {
		// Unlike the other search methods, the result can hold fewer items than the table has
		// rows, because each row is filtered against the file system below.
		ArrayList<DlPicItem> dlPics = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("picdownload", null, null,
				null, null, null, null);
		if (cursor != null) {
			dlPics = new ArrayList<DlPicItem>();
			while (cursor.moveToNext()) {
				DlPicItem dlPicItem = new DlPicItem();
				// The id is read from _id, which addDownloadPic filled with the same value as
				// picid.
				String id = cursor.getString(cursor
						.getColumnIndex("_id"));
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				String inputtime = cursor.getString(cursor
						.getColumnIndex("inputtime"));
				String rawPath = cursor.getString(cursor
						.getColumnIndex("rawPath"));
				dlPicItem.setId(id);
				dlPicItem.setTitle(title);
				dlPicItem.setInputime(inputtime);
				dlPicItem.setRawpath(rawPath);
				try {
					// only list pictures whose file is still present and non-empty
					if (FileUtil.isExist(rawPath)
							&& FileUtil.getFileSize(rawPath) > 0)
						dlPics.add(dlPicItem);
				} catch (Exception e) {
					// A file check that throws skips only that row; the loop continues with the
					// next row, and the cursor is still closed afterwards.
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return dlPics;
	}

	@Override
	public Boolean IsDlPicExist(String picid) {
		// Existence check keyed on _id, the column addDownloadPic fills with the picture id.
		String selection = "_id=?";
		String[] selectionArgs = { picid };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("picdownload", null,
				selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	@Override
	public void deleteDlPicItem(String rawPath) {
		// Removes all picdownload rows with this path, whether or not the file still exists.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("picdownload",
				"rawPath=?",
				new String[] { rawPath });
	}

	@Override
	public void addMusicFav(FvMusicItem fvMusicItem) {
		// The id is stored in both _id and musicid. IsFvMusicExist looks rows up by _id, while
		// searchMusicFavs reads the id back from musicid.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", fvMusicItem.getId());
		cv.put("musicid", fvMusicItem.getId());
		cv.put("title", fvMusicItem.getTitle());
		cv.put("inputtime", fvMusicItem.getInputime());
		cv.put("url", fvMusicItem.getUrl());
		db.insert("musicfav", null, cv);
	}

	@Override
	public ArrayList<FvMusicItem> searchMusicFavs(String userName) {
		// Every musicfav row becomes an FvMusicItem with id, title, inputtime and url, and no file
		// check is made. The list is null only when no cursor is returned.
		ArrayList<FvMusicItem> musicFavs = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("musicfav", null, null, null,
				null, null, null);
		if (cursor != null) {
			musicFavs = new ArrayList<FvMusicItem>();
			while (cursor.moveToNext()) {
				FvMusicItem musicFav = new FvMusicItem();
				String id = cursor.getString(cursor
						.getColumnIndex("musicid"));
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				String inputtime = cursor.getString(cursor
						.getColumnIndex("inputtime"));
				String url = cursor.getString(cursor
						.getColumnIndex("url"));
				musicFav.setId(id);
				musicFav.setTitle(title);
				musicFav.setInputime(inputtime);
				musicFav.setUrl(url);
				musicFavs.add(musicFav);
			}
			cursor.close();
		}
		return musicFavs;
	}

	@Override
	public Boolean IsFvMusicExist(String musicid) {
		// Keyed on _id, which holds the same value addMusicFav puts in musicid.
		String selection = "_id=?";
		String[] selectionArgs = { musicid };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("musicfav", null, selection,
				selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	@Override
	public void deleteFvMusicItem(String url) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("musicfav", "url=?",
				new String[] { url });
	}

	@Override
	public void addDlMusic(DlMusicItem dlMusicItem) {
		// Writes _id and musicid from the same id. IsDlMusicExist and deleteDlMusicItem work by
		// _id, and searchDlMusics reads musicid.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", dlMusicItem.getId());
		cv.put("musicid", dlMusicItem.getId());
		cv.put("title", dlMusicItem.getTitle());
		// input time, file size and url are packed into one column, separated by "__"
		cv.put("inputtime", dlMusicItem.getInputime()
				+ "__" + dlMusicItem.getFilesize() + "__" + dlMusicItem.getUrl());
		// rawPath is stored in its own column, outside the packed inputtime text.
		cv.put("rawPath", dlMusicItem.getRawpath());
		db.insert("musicdownload", null, cv);
	}

	@Override
	public ArrayList<DlMusicItem> searchDlMusics(String userName) {
		// Reads each musicdownload row into a DlMusicItem with id, title, inputtime and rawPath.
		// The list is null only when the query returns no cursor.
		ArrayList<DlMusicItem> musicFavs = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("musicdownload", null, null,
				null, null, null, null);
		if (cursor != null) {
			musicFavs = new ArrayList<DlMusicItem>();
			while (cursor.moveToNext()) {
				DlMusicItem musicFav = new DlMusicItem();
				String musicid = cursor.getString(cursor
						.getColumnIndex("musicid"));
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				// The packed inputtime text from addDlMusic is passed to setInputime whole and not
				// split, so callers receive time, size and url in one string, for example
				// "T__4096__U".
				String inputtime = cursor.getString(cursor
						.getColumnIndex("inputtime"));
				String rawpath = cursor.getString(cursor
						.getColumnIndex("rawPath"));
				musicFav.setId(musicid);
				musicFav.setTitle(title);
				musicFav.setInputime(inputtime);
				musicFav.setRawpath(rawpath);
				musicFavs.add(musicFav);
			}
			cursor.close();
		}
		return musicFavs;
	}

	@Override
	public Boolean IsDlMusicExist(String musicid) {
		// Looks the id up in _id, the column addDlMusic fills with the music id.
		String selection = "_id=?";
		String[] selectionArgs = { musicid };
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("musicdownload", null,
				selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	/**
	 * Unlike the video and picture deletes, this one matches _id rather than rawPath, so it takes
	 * the music id that addDlMusic stored.
	 */
	@Override
	public void deleteDlMusicItem(String musicid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("musicdownload",
				"_id=?",
				new String[] { musicid });
	}
}
