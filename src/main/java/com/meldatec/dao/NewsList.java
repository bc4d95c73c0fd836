/*
 * Holds one news entry's id, group, category name, title, description, input time and thumbnail as
 * strings, and converts it to and from JSON. getJson2List maps a JSONArray element by element,
 * getJson2Object parses a single JSON string, and getObject2Json writes all seven fields back
 * under the same keys, so output from getObject2Json can be read again by getJson2Object. Keys
 * missing from the input leave fields null.
 */
package com.meldatec.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList {
	private String id;			//编号
	private String catid;  		    //分组
	private String catname; 		//分类
	private String title; 		//标题
	private String description; 	//描述 
	/**
	 * Kept as the raw text from the JSON; no date parsing is done here.
	 */
	private String inputtime; 	 	   
	private String thumb; 	//缩略图
	
	
	/**
	 * Parameter order is id, catid, title, description, thumb, inputtime, catname, unlike the
	 * field order.
	 */
	public NewsList(String id, String catid, String title, String description, String thumb,
			String inputtime,
			String catname) {
		super();
		this.id = id;
		this.catid = catid;
		this.title = title;
		this.description = description;
		this.thumb = thumb;
		this.inputtime = inputtime;
		this.catname = catname;
	}

	public NewsList() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
	
	/**
	 * One try per element: an element that is not an object, or a key whose value cannot be read
	 * as a string, drops only that element after printing the trace. An empty array gives an empty
	 * list.
	 */
	public static List<NewsList> getJson2List(JSONArray array) {
		List<NewsList> list = new ArrayList<NewsList>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject oj = array.getJSONObject(i);
				NewsList jsonInfo = new NewsList();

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
				
				if (oj.has("catname")) {
					jsonInfo.setCatname(oj.getString("catname"));
				}
				
				if (oj.has("description")) {
					jsonInfo.setDescription(oj.getString("description"));
				}
				list.add(jsonInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 奖Json数据转为对象
	public static NewsList getJson2Object(String info) {
		// Null is the result for text that is not a JSON object; a valid object with none of the
		// keys still gives a non-null instance with all fields null.
		NewsList jsonInfo = null;
		try {
			JSONObject oj = new JSONObject(info);
			jsonInfo = new NewsList();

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
			
			if (oj.has("catname")) {
				jsonInfo.setCatname(oj.getString("catname"));
			}
			
			if (oj.has("description")) {
				jsonInfo.setDescription(oj.getString("description"));
			}

		} catch (JSONException e) {
			jsonInfo = null;
		}

		return jsonInfo;

	}
	
	// 将对象转换为json字符串
	public String getObject2Json() {
		// Stays empty only if building the JSON throws; fields that are null are omitted because
		// putting a null value removes the key.
		String info = "";
		try {
			JSONObject jsonparam = new JSONObject();
			jsonparam.put("id", getId());
			jsonparam.put("title", getTitle());
			jsonparam.put("catid", getCatid());
			jsonparam.put("thumb", getThumb());
			jsonparam.put("inputtime", getInputtime());
			jsonparam.put("catname", getCatname());
			jsonparam.put("description", getDescription());

			info = jsonparam.toString();
		} catch (JSONException e) {

		}
		return info;
	}
	
	
	
}
