/*
 * Holds one audio item's id, group, title, key, audio URL and share URL as strings, and converts
 * it to and from JSON. getJson2List turns a JSONArray into a list, getJson2Object parses one JSON
 * string, and getObject2Json writes the six fields back under the same keys, so an item can be
 * stored as text and restored later. Keys missing from the input leave the matching field null.
 */
package com.meldatec.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicList {
	private String id;			//编号
	private String catid;  		    //分组			
	private String title; 		//标题
	private String fileurl;		//音频url
	private String key;  	 	    //键值
	private String shareUrl; // 网页分享的地址

	/**
	 * Argument order is id, catid, title, key, fileurl, shareUrl, which differs from the field
	 * declaration order, so callers must pass key before fileurl.
	 */
	public MusicList(String id, String catid, String title, String key, String fileurl,String shareUrl) {
		super();
		this.id = id;
		this.catid = catid;
		this.title = title;
		this.key = key;
		this.fileurl = fileurl;
		this.shareUrl = shareUrl;
	}

	public MusicList() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	
	/**
	 * Each element is parsed inside its own try, so an element that is not an object is printed
	 * and skipped while the rest are kept; an empty array yields an empty list.
	 */
	public static List<MusicList> getJson2List(JSONArray array) {
		List<MusicList> list = new ArrayList<MusicList>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject oj = array.getJSONObject(i);
				MusicList jsonInfo = new MusicList();

				if (oj.has("id")) {
					jsonInfo.setId(oj.getString("id"));
				}
				if (oj.has("title")) {
					jsonInfo.setTitle(oj.getString("title"));
				}
				if (oj.has("catid")) {
					jsonInfo.setCatid(oj.getString("catid"));
				}

				if (oj.has("key")) {
					jsonInfo.setKey(oj.getString("key"));
				}
				if (oj.has("fileurl")) {
					jsonInfo.setFileurl(oj.getString("fileurl"));
				}
				if(oj.has("shareUrl")){
					jsonInfo.setShareUrl(oj.getString("shareUrl"));
				}
				list.add(jsonInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 奖Json数据转为对象
	public static MusicList getJson2Object(String info) {
		// Returns null when the text is not a valid JSON object, so callers must check before use;
		// getString also gives back non-string values such as numbers as their text.
		MusicList jsonInfo = null;
		try {
			JSONObject oj = new JSONObject(info);
			jsonInfo = new MusicList();

			if (oj.has("id")) {
				jsonInfo.setId(oj.getString("id"));
			}
			if (oj.has("title")) {
				jsonInfo.setTitle(oj.getString("title"));
			}
			if (oj.has("catid")) {
				jsonInfo.setCatid(oj.getString("catid"));
			}
			if (oj.has("key")) {
				jsonInfo.setKey(oj.getString("key"));
			}
			if (oj.has("fileurl")) {
				jsonInfo.setFileurl(oj.getString("fileurl"));
			}
			if(oj.has("shareUrl")){
				jsonInfo.setShareUrl(oj.getString("shareUrl"));
			}

		} catch (JSONException e) {
			jsonInfo = null;
		}

		return jsonInfo;

	}

	// 将对象转换为json字符串
	public String getObject2Json() {
		// Stays empty only if building the JSON fails; a null field is left out of the output
		// because put with a null value removes the key.
		String info = "";
		try {
			JSONObject jsonparam = new JSONObject();
			jsonparam.put("id", getId());
			jsonparam.put("title", getTitle());
			jsonparam.put("catid", getCatid());
			jsonparam.put("key", getKey());
			jsonparam.put("fileurl", getFileurl());
			jsonparam.put("shareUrl", getShareUrl());

			info = jsonparam.toString();
		} catch (JSONException e) {

		}
		return info;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	
}
