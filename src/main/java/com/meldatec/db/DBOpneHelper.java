/*
 * Declares the SQLite schema for a local store of RSS entries, followed people, favourites and
 * download records, and opens it through SQLiteOpenHelper. The table and column names are public
 * constants, so query code can use the same names the create statements use. The framework calls
 * onCreate once, when the database file does not exist yet, and it runs the seven create
 * statements. Each table keys rows by an autoincrement _id. The outside identifier (matchid,
 * personid, videoid and so on) is a separate text column with no uniqueness constraint, so nothing
 * in the schema stops two rows from holding the same identifier.
 */
package com.meldatec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database meldatec3.db and builds seven tables. Apart from each _id key, every
 * column is text, so ids, times, sizes and flags are all stored as strings.
 */
public class DBOpneHelper extends SQLiteOpenHelper {

	/**
	 * File name passed to the framework; a different name would open a separate, empty database
	 * rather than rename the existing one.
	 */
	private static final String DB_NAME = "meldatec3.db";
	/**
	 * The framework compares this with the version stored in the file: a higher value triggers
	 * onUpgrade, not onCreate.
	 */
	private static final int VERSION = 1;
	/**
	 * These codes are strings ("0" to "4") so they compare directly against text columns; no
	 * create statement in this class uses them.
	 */
	public static  String FAV_TYPE_VIDEO_FAV="0";
	public static  String FAV_TYPE_VIDEO_DOWNLOAD="1";
	public static  String FAV_TYPE_PIC_DOWNLOAD="2";
	public static  String FAV_TYPE_MUSIC_FAV="3";
	public static  String FAV_TYPE_MUSIC_DOWNLOAD="4";
	
	//-------------RSS表-------
	public static final String RSS_TABLE = "rss";
	/**
	 * Android cursor adapters need a column literally named _id, which is why every table uses
	 * this name for its key.
	 */
	public static final String RSS_ID = "_id";
	public static final String RSS_MATCHID = "matchid";	
	public static final String RSS_TITLE = "title";
	public static final String RSS_CATNAME = "catname";
	public static final String RSS_ISRSS = "isrss";
	/**
	 * isrss is text, so a flag check must compare strings; for example, the integer 1 and the text
	 * "1" are separate values to a text comparison.
	 */
	private static final String CREATE_TABLE_RSS = "create table " + RSS_TABLE
			+ " ( " + RSS_ID + " Integer primary key autoincrement," 
			+ RSS_MATCHID + " text ," + RSS_TITLE + " text ,"
			+ RSS_CATNAME + " text ," + RSS_ISRSS + " text)" ;
	 
	
	//-------------关注列表表----------------
	public static final String ATTENTION_TABLE = "attention";
	public static final String ATTENTION_ID = "_id";
	public static final String ATTENTION_PERSONID = "personid";
	public static final String ATTENTION_CNAME = "cname";
	public static final String ATTENTION_TITLE = "title";
	public static final String ATTENTION_GRADE = "grade";
	public static final String ATTENTION_THUMB = "thumb";
	
	/**
	 * Several tables reuse the same column names (title, thumb); the table constant decides which
	 * table a query hits.
	 */
	private static final String CREATE_TABLE_ATTENTION = "create table " + ATTENTION_TABLE
			+ " ( " + ATTENTION_ID + " Integer primary key autoincrement,"
			+ ATTENTION_PERSONID + " text ," + ATTENTION_CNAME + " text ,"
			+ ATTENTION_TITLE + " text ," + ATTENTION_GRADE + " text ," +ATTENTION_THUMB+" text)" ;
	
	//-------------视频收藏夹---------------
	public static final String FAV_TABLE = "videofav";
	public static final String FAV_ID = "_id";
	public static final String FAV_VIDEOID = "videoid";
	public static final String FAV_TITLE = "title";
	public static final String FAV_INPUTTIME = "inputtime";
	public static final String FAV_THUMB = "thumb";
	private static final String CREATE_TABLE_FAV = "create table " + FAV_TABLE
			+ " ( " + FAV_ID + " Integer primary key autoincrement,"
			+ FAV_VIDEOID + " text ," + FAV_TITLE + " text ,"
			+ FAV_INPUTTIME + " text ," + FAV_THUMB + " text)" ;
	
	//-------------视频下载笔记表-------------------
	public static final String VIDEO_DOWNLOAD_TABLE = "videodownload";
	public static final String VIDEO_DOWNLOAD_ID = "_id";
	public static final String VIDEO_DOWNLOAD_VIDEOID = "videoid";
	public static final String VIDEO_DOWNLOAD_TITLE = "title";
	public static final String VIDEO_DOWNLOAD_INPUTTIME = "inputtime";
	public static final String VIDEO_DOWNLOAD_RAW_PATH = "rawPath";
	public static final String VIDEO_DOWNLOAD_URL = "url";
	public static final String VIDEO_DOWNLOAD_FILESIZE = "filesize";
	public static final String VIDEO_DOWNLOAD_THUMB="thumbPath";
	/**
	 * filesize and inputtime are text, so sorting by them is by characters, not numbers; for
	 * example, "9" sorts after "10".
	 */
	private static final String CREATE_TABLE_VIDEO_DOWNLOAD = "create table " + VIDEO_DOWNLOAD_TABLE
			+ " ( " + VIDEO_DOWNLOAD_ID + " Integer primary key autoincrement,"
			+ VIDEO_DOWNLOAD_VIDEOID + " text ," + VIDEO_DOWNLOAD_TITLE + " text ,"
			+ VIDEO_DOWNLOAD_INPUTTIME + " text ," + VIDEO_DOWNLOAD_RAW_PATH + " text ,"
			+ VIDEO_DOWNLOAD_URL + " text ,"+ VIDEO_DOWNLOAD_FILESIZE + " text ,"
			+ VIDEO_DOWNLOAD_THUMB + " text)" ;
	
	//-------------图片下载笔记表-------------------
	public static final String PIC_DOWNLOAD_TABLE = "picdownload";
	public static final String PIC_DOWNLOAD_ID = "_id";
	public static final String PIC_DOWNLOAD_PICID = "picid";
	public static final String PIC_DOWNLOAD_TITLE = "title";
	public static final String PIC_DOWNLOAD_INPUTTIME = "inputtime";
	public static final String PIC_DOWNLOAD_RAW_PATH = "rawPath";
	/**
	 * Same layout as musicdownload: an id, title, time and raw path, all text.
	 */
	private static final String CREATE_TABLE_PIC_DOWNLOAD = "create table " + PIC_DOWNLOAD_TABLE
			+ " ( " + PIC_DOWNLOAD_ID + " Integer primary key autoincrement,"
			+ PIC_DOWNLOAD_PICID + " text ," + PIC_DOWNLOAD_TITLE + " text ,"
			+ PIC_DOWNLOAD_INPUTTIME + " text ," + PIC_DOWNLOAD_RAW_PATH + " text)" ;
	
	//-------------音乐收藏夹---------------
	public static final String MUSIC_FAV_TABLE = "musicfav";
	public static final String MUSIC_FAV_ID = "_id";
	public static final String MUSIC_FAV_MUSICID = "musicid";
	public static final String MUSIC_FAV_TITLE = "title";
	public static final String MUSIC_FAV_INPUTTIME = "inputtime";
	public static final String MUSIC_FAV_URL = "url";
	private static final String CREATE_TABLE_MUSIC_FAV = "create table " + MUSIC_FAV_TABLE
			+ " ( " + MUSIC_FAV_ID + " Integer primary key autoincrement,"
			+ MUSIC_FAV_MUSICID + " text ," + MUSIC_FAV_TITLE + " text ,"
			+ MUSIC_FAV_INPUTTIME + " text ," +MUSIC_FAV_URL + " text)" ;
	
	
	//-------------音乐下载笔记表-------------------
	public static final String MUSIC_DOWNLOAD_TABLE = "musicdownload";
	public static final String MUSIC_DOWNLOAD_ID = "_id";
	public static final String MUSIC_DOWNLOAD_MUSICID = "musicid";
	public static final String MUSIC_DOWNLOAD_TITLE = "title";
	public static final String MUSIC_DOWNLOAD_INPUTTIME = "inputtime";
	public static final String MUSIC_DOWNLOAD_RAW_PATH = "rawPath";
	private static final String CREATE_TABLE_MUSIC_DOWNLOAD = "create table " + MUSIC_DOWNLOAD_TABLE
			+ " ( " + MUSIC_DOWNLOAD_ID + " Integer primary key autoincrement,"
			+ MUSIC_DOWNLOAD_MUSICID + " text ," + MUSIC_DOWNLOAD_TITLE + " text ,"
			+ MUSIC_DOWNLOAD_INPUTTIME + " text ," + MUSIC_DOWNLOAD_RAW_PATH + " text)" ;	
	
	
	/**
	 * A null cursor factory selects the default cursors; the file is opened only when a readable
	 * or writable database is first requested.
	 */
	public DBOpneHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table references another, so the order of these calls does not matter.
		// SQLiteOpenHelper runs onCreate in a transaction, so a failing statement rolls back all
		// seven.
		db.execSQL(CREATE_TABLE_RSS);
		db.execSQL(CREATE_TABLE_ATTENTION);
		db.execSQL(CREATE_TABLE_FAV);
		db.execSQL(CREATE_TABLE_VIDEO_DOWNLOAD);
		db.execSQL(CREATE_TABLE_PIC_DOWNLOAD);
		db.execSQL(CREATE_TABLE_MUSIC_FAV);
		db.execSQL(CREATE_TABLE_MUSIC_DOWNLOAD);
		
	}

	/**
	 * The empty body leaves existing tables unchanged, so edits to the create strings reach only
	 * newly created databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
