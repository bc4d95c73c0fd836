/*
 * Holds one person entry's id, group, category name, title, grade, thumbnail and cname as strings,
 * implements Serializable so instances can go through Java serialization, and converts those seven
 * fields to and from JSON. getJson2List builds a list from a JSONArray, getJson2Object parses one
 * JSON string, and getObject2Json writes the same seven keys, so its output round-trips through
 * getJson2Object. Keys absent from the input leave the matching field null.
 */
package com.meldatec.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonList implements Serializable{
	private String id;			//编号
	private String catid;  		    //分组
	private String catname; 		//分类
	private String title; 		//标题
	private String grade; 	 	 
	private String thumb; 	//缩略图
	private String cname; 
	private String shareUrl; // 网页分享的地址
	
	
	
	/**
	 * Parameter order is id, catid, title, cname, thumb, grade, catname; shareUrl is not among
	 * them and stays null.
	 */
	public PersonList(String id, String catid, String title,String cname, String thumb, String grade,
			String catname) {
		super();
		this.id = id;
		this.catid = catid;
		this.title = title;
		this.cname = cname;
		this.thumb = thumb;
		this.grade = grade;
		this.catname = catname;
	}

	public PersonList() {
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

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
	
	/**
	 * Elements are parsed one at a time in separate try blocks, so a bad element is logged and
	 * skipped rather than ending the loop; the list keeps input order for the rest.
	 */
	public static List<PersonList> getJson2List(JSONArray array) {
		List<PersonList> list = new ArrayList<PersonList>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject oj = array.getJSONObject(i);
				PersonList jsonInfo = new PersonList();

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
				
				if (oj.has("cname")) {
					jsonInfo.setCname(oj.getString("cname"));
				}
				if (oj.has("catname")) {
					jsonInfo.setCatname(oj.getString("catname"));
				}
				if (oj.has("grade")) {
					jsonInfo.setGrade(oj.getString("grade"));
				}
				
				list.add(jsonInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 奖Json数据转为对象
	public static PersonList getJson2Object(String info) {
		// Returns null on text that is not a JSON object; numeric values for keys such as grade
		// come back as their text from getString.
		PersonList jsonInfo = null;
		try {
			JSONObject oj = new JSONObject(info);
			jsonInfo = new PersonList();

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
			
			if (oj.has("cname")) {
				jsonInfo.setCname(oj.getString("cname"));
			}
			
			if (oj.has("catname")) {
				jsonInfo.setCatname(oj.getString("catname"));
			}
			
			if (oj.has("grade")) {
				jsonInfo.setGrade(oj.getString("grade"));
			}

		} catch (JSONException e) {
			jsonInfo = null;
		}

		return jsonInfo;

	}
	
	// 将对象转换为json字符串
	public String getObject2Json() {
		// Returns an empty string only when JSON building throws; null fields drop out because put
		// removes a key given a null value.
		String info = "";
		try {
			JSONObject jsonparam = new JSONObject();
			jsonparam.put("id", getId());
			jsonparam.put("title", getTitle());
			jsonparam.put("catid", getCatid());
			jsonparam.put("thumb", getThumb());
			jsonparam.put("grade", getGrade());
			jsonparam.put("catname", getCatname());
			jsonparam.put("cname", getCname());

			info = jsonparam.toString();
		} catch (JSONException e) {

		}
		return info;
	}
	
	
	
	
}
