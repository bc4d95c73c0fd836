/*
 * Static helpers that turn URLs, encoded text and JSON arrays into plain strings, returning the
 * input or a default instead of failing where they can.
 */
package com.meldatec.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StringUtil {

	/**
	 * The part after the last "/": "http://host/pic/a.png" gives "a.png".
	 */
	public static String getFileNameFromUrl(String url) {
		// Without any "/" lastIndexOf gives -1, so the whole string comes back.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static String urlDecode(String str, String enc) {
		try {
			return URLDecoder.decode(str, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unknown encoding name returns the input undecoded.
			return str;
		}
	}

	/**
	 * The string itself, or dflt when it is null or empty.
	 */
	public static String formatString(String str, String dflt) {
		if (str == null || str.length() == 0) {
			return dflt;
		}
		return str;
	}

	public static ArrayList<String> jsonArray2StringArray(JSONArray array) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
