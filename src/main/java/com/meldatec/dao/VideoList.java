/*
 * Holds one video entry's id, group, title, input time, thumbnail, cached-video flag and share URL
 * as strings, implements Serializable, and converts these seven fields to and from JSON.
 * getJson2List builds a list from a JSONArray, getJson2Object parses one JSON string, and
 * getObject2Json writes the same keys, so its output can be read back by getJson2Object. Keys
 * missing from the input leave fields null.
 */
package com.meldatec.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoList implements Serializable {
	private String id; // 编号
	private String catid; // 分组
	private String title; // 标题
	private String inputtime;
	private String thumb; // 缩略图
	/**
	 * Stored as text, not a boolean; its value comes from the JSON key isDownVideo or the setter.
	 */
	private String isDownVideo; // 是否是缓存的视频
	private String shareUrl; // 网页分享的地址

	/**
	 * Parameter order is id, catid, title, description, thumb, inputtime, catname, isDownVideo,
	 * shareUrl.
	 */
	public VideoList(String id, String catid, String title, String description, String thumb, String inputtime,
			String catname, String isDownVideo, String shareUrl) {
		super();
		this.id = id;
		this.catid = catid;
		this.title = title;
		this.thumb = thumb;
		this.inputtime = inputtime;
		this.isDownVideo = isDownVideo;
		this.shareUrl = shareUrl;
	}

	public VideoList() {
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


	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public void setisDownVideo(String isDownVideo) {
		this.isDownVideo = isDownVideo;
	}

	public String getisDownVideo() {
		return isDownVideo;
	}

	/**
	 * Separate try per element: an element that cannot be read is printed and skipped, the others
	 * are kept in order; an empty array gives an empty list.
	 */
	public static List<VideoList> getJson2List(JSONArray array) {
		List<VideoList> list = new ArrayList<VideoList>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject oj = array.getJSONObject(i);
				VideoList jsonInfo = new VideoList();

				if (oj.has("id")) {
					jsonInfo.setId(oj.getString("id"));
				}
				if (oj.has("title")) {
					jsonInfo.setTitle(oj.getString("title"));
				}
				if (oj.has("catid")) {
					jsonInfo.setCatid(oj.getString("catid"));
				}

				if (oj.has("thumb")) {
					jsonInfo.setThumb(oj.getString("thumb"));
				}

				if (oj.has("inputtime")) {
					jsonInfo.setInputtime(oj.getString("inputtime"));
				}

				if (oj.has("isDownVideo")) {
					jsonInfo.setisDownVideo(oj.getString("isDownVideo"));
				}
				if (oj.has("shareUrl")) {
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
	public static VideoList getJson2Object(String info) {
		// Returns null for text that is not a JSON object; getString also gives back non-string
		// values such as a numeric id as text.
		VideoList jsonInfo = null;
		try {
			JSONObject oj = new JSONObject(info);
			jsonInfo = new VideoList();

			if (oj.has("id")) {
				jsonInfo.setId(oj.getString("id"));
			}
			if (oj.has("title")) {
				jsonInfo.setTitle(oj.getString("title"));
			}
			if (oj.has("catid")) {
				jsonInfo.setCatid(oj.getString("catid"));
			}

			if (oj.has("thumb")) {
				jsonInfo.setThumb(oj.getString("thumb"));
			}

			if (oj.has("inputtime")) {
				jsonInfo.setInputtime(oj.getString("inputtime"));
			}

			if (oj.has("isDownVideo")) {
				jsonInfo.setisDownVideo(oj.getString("isDownVideo"));
			}
			if (oj.has("shareUrl")) {
				jsonInfo.setShareUrl(oj.getString("shareUrl"));
			}
		} catch (JSONException e) {
			jsonInfo = null;
		}

		return jsonInfo;

	}

	// 将对象转换为json字符串
	public String getObject2Json() {
		// Empty only when building the JSON throws; null fields, such as a shareUrl never set, are
		// omitted because put with a null value removes the key.
		String info = "";
		try {
			JSONObject jsonparam = new JSONObject();
			jsonparam.put("id", getId());
			jsonparam.put("title", getTitle());
			jsonparam.put("catid", getCatid());
			jsonparam.put("thumb", getThumb());
			jsonparam.put("inputtime", getInputtime());
			jsonparam.put("isDownVideo", getisDownVideo());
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
