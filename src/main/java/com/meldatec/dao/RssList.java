/*
 * Holds one subscription entry with id, category name, title, isRss flag and matchid as strings,
 * and converts it to and from JSON. getJson2List and getJson2Object read the keys id, title,
 * catname and isRss, and getObject2Json writes the same four, so matchid is carried only through
 * the constructor and its setter.
 */
package com.meldatec.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RssList {
	private String id;			//编号
	private String catname; 		//分类
	private String title; 		//标题
	private String isRss; 		//是否订阅
	private String matchid; 	 	   
	
	
	public RssList(String id, String catname, String title, String isRss, String thumb,
			String matchid) {
		super();
		this.id = id;
		this.catname = catname;
		this.title = title;
		this.isRss = isRss;
		this.matchid = matchid;
	}

	public RssList() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
	
	public String getIsRss() {
		return isRss;
	}

	public void setIsRss(String isRss) {
		this.isRss = isRss;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}
	
	/**
	 * Each element is read in its own try, so one that fails is printed and skipped; the result
	 * keeps the order of the elements that parsed, and an empty array gives an empty list.
	 */
	public static List<RssList> getJson2List(JSONArray array) {
		List<RssList> list = new ArrayList<RssList>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject oj = array.getJSONObject(i);
				RssList jsonInfo = new RssList();

				if (oj.has("id")) {
					jsonInfo.setId(oj.getString("id"));
				}
				
				if (oj.has("title")) {
					jsonInfo.setTitle(oj.getString("title"));
				}
				
				if (oj.has("catname")) {
					jsonInfo.setCatname(oj.getString("catname"));
				}
				
				if (oj.has("isRss")) {
					jsonInfo.setIsRss(oj.getString("isRss"));
				}
				
				list.add(jsonInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 奖Json数据转为对象
	public static RssList getJson2Object(String info) {
		// A null return means the text was not a JSON object; keys it lacks leave the matching
		// fields null.
		RssList jsonInfo = null;
		try {
			JSONObject oj = new JSONObject(info);
			jsonInfo = new RssList();

			if (oj.has("id")) {
				jsonInfo.setId(oj.getString("id"));
			}
			if (oj.has("title")) {
				jsonInfo.setTitle(oj.getString("title"));
			}
			
			if (oj.has("catname")) {
				jsonInfo.setCatname(oj.getString("catname"));
			}
			
			if (oj.has("isRss")) {
				jsonInfo.setIsRss(oj.getString("isRss"));
			}
			
		} catch (JSONException e) {
			jsonInfo = null;
		}

		return jsonInfo;

	}
	
	// 将对象转换为json字符串
	public String getObject2Json() {
		// Empty only if building the JSON throws; fields left null are dropped from the output
		// since putting null removes the key.
		String info = "";
		try {
			JSONObject jsonparam = new JSONObject();
			jsonparam.put("id", getId());
			jsonparam.put("title", getTitle());
			jsonparam.put("catname", getCatname());
			jsonparam.put("isRss", getIsRss());
			info = jsonparam.toString();
		} catch (JSONException e) {

		}
		return info;
	}
	
}
