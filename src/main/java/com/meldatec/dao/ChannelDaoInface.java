/*
 * Declares cache storage operations for ChannelItem records, using SQL-style selection and where
 * arguments, Android ContentValues for updates, and string maps for returned rows.
 */
package com.meldatec.dao;

import android.content.ContentValues;

import com.meldatec.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem newCache);
	
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

	public Map<String, String> viewCache(String selection, String[] selectionArgs);
	
	public boolean deleteCache(String whereClause, String[] whereArgs);
	
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);
	
	public void clearFeedTable();

}
