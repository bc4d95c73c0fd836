/*
 * Turns JSON arrays from the server into lists of news beans, and builds small fixed lists for
 * first display. Both parsers walk the array one element at a time. Each copies only the keys that
 * are present into a new bean and skips any element whose parsing throws, so the result can be
 * shorter than the input. The other builders return one-item placeholder lists and a fixed city
 * index, and the int fields serve as shared mark and channel codes.
 */
package com.meldatec.tool;

import android.util.Log;

import com.meldatec.bean.CityEntity;
import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.NewsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Constants {

	/**
	 * Mark codes run from 0 to 4. CHANNEL_CITY reuses the value 3, so it compares equal to
	 * mark_exclusive as an int.
	 */
	public static final int mark_recom = 0;
	public static final int mark_hot = 1;
	public static final int mark_frist = 2;
	public static final int mark_exclusive = 3;
	public static final int mark_favor = 4;
	public static final int CHANNEL_CITY =3;

	public Constants() {

	}

	/**
	 * Returns one NewsEntity for each element that parses, and an empty array gives an empty list.
	 * A key that is absent leaves that bean property untouched.
	 */
	public static ArrayList<NewsEntity> getJson2List(JSONArray jsonArray) {
		ArrayList<NewsEntity> datalist = new ArrayList<NewsEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject dataInfo = jsonArray.getJSONObject(i);
				NewsEntity news = new NewsEntity();
				Log.v("tag", "---->dataInfo" + dataInfo.optString("title"));
				// getInt throws when id is present but not numeric, and the catch below then drops
				// the whole element, not just the id.
				if (dataInfo.has("id"))news.setId(dataInfo.getInt("id"));
				if (dataInfo.has("title"))news.setTitle(dataInfo.getString("title"));
				if (dataInfo.has("catid"))news.setCatid(dataInfo.getString("catid"));
				if (dataInfo.has("thumb"))news.setThumb(dataInfo.getString("thumb"));
				if (dataInfo.has("inputtime"))news.setInputtime(dataInfo.getString("inputtime"));
				if (dataInfo.has("catname"))news.setCatname(dataInfo.getString("catname"));
				if (dataInfo.has("description"))news.setDescription(dataInfo.getString("description"));
				if (dataInfo.has("param"))news.setParam(dataInfo.getString("param"));
				if (dataInfo.has("cname"))news.setCname(dataInfo.getString("cname"));

				if (dataInfo.has("newText")) {
					news.setNewText(dataInfo.getString("newText"));
				}
				if (dataInfo.has("shareUrl")) {
					news.setShareUrl(dataInfo.getString("shareUrl"));
				}
				if (dataInfo.has("cySid")) {
					news.setCySid(dataInfo.getString("cySid"));
				}
				if (dataInfo.has("fileurl")) {
					news.setFileurl(dataInfo.getString("fileurl"));
				}

				datalist.add(news);
			} catch (Exception e) {
				// The try sits inside the loop, so a failing element is logged and skipped while
				// later elements are still parsed: one bad element in an array of 5 gives 4 beans.
				e.printStackTrace();
			}
		}
		return datalist;
	}

	/**
	 * Follows the pattern of getJson2List but reads only seven keys and takes id with getString,
	 * which accepts a numeric id instead of skipping the element.
	 */
	public static ArrayList<NewsList> getJson2NewsList(JSONArray jsonArray) {
		ArrayList<NewsList> datalist = new ArrayList<NewsList>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject dataInfo = jsonArray.getJSONObject(i);
				NewsList news = new NewsList();
				if (dataInfo.has("id"))news.setId(dataInfo.getString("id"));
				if (dataInfo.has("title"))news.setTitle(dataInfo.getString("title"));
				if (dataInfo.has("catid"))news.setCatid(dataInfo.getString("catid"));
				if (dataInfo.has("thumb"))news.setThumb(dataInfo.getString("thumb"));
				if (dataInfo.has("inputtime"))news.setInputtime(dataInfo.getString("inputtime"));
				if (dataInfo.has("catname"))news.setCatname(dataInfo.getString("catname"));
				if (dataInfo.has("description"))news.setDescription(dataInfo.getString("description"));
				datalist.add(news);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datalist;
	}

	/**
	 * The loop runs once, so the list always holds a single bean with id 0, a fixed placeholder
	 * title and empty thumb and input time.
	 */
	public static ArrayList<NewsEntity> getNewsList() {	
		ArrayList<NewsEntity> newslist = new ArrayList<NewsEntity>();
		NewsEntity news;
		for(int i=0;i<1;i++){
			news = new NewsEntity();
			news.setId(i);
			
			news.setTitle("正在加载……");
			
			news.setThumb("");
			news.setInputtime("");
			newslist.add(news);
		}
		return newslist;
	}
	/**
	 * Returns one NewsList whose id, title, thumb and input time are all set to the empty string.
	 */
	public static ArrayList<NewsList> getBlankNewsList() {
		ArrayList<NewsList> newslist = new ArrayList<NewsList>();
		NewsList news;
		for(int i=0;i<1;i++){
			news = new NewsList();
			news.setId("");
			news.setTitle("");
			news.setThumb("");
			news.setInputtime("");
			newslist.add(news);
		}
		return newslist;
	}
	
	/**
	 * Builds 13 CityEntity objects with ids 1 to 13 and index letters in ascending order, with C,
	 * H, J and S each used twice. The list keeps the insertion order.
	 */
	public static ArrayList<CityEntity> getCityList() {

		ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();

		CityEntity city1 = new CityEntity(1, "", 'A');
		CityEntity city2 = new CityEntity(2, "", 'B');
		CityEntity city3 = new CityEntity(3, "", 'C');
		CityEntity city4 = new CityEntity(4, "", 'C');
		CityEntity city5 = new CityEntity(5, "", 'D');
		CityEntity city6 = new CityEntity(6, "", 'H');
		CityEntity city7 = new CityEntity(7, "", 'H');
		CityEntity city8 = new CityEntity(8, "", 'J');
		CityEntity city9 = new CityEntity(9, "", 'J');
		CityEntity city10 = new CityEntity(10, "", 'S');
		CityEntity city11 = new CityEntity(11, "", 'S');
		CityEntity city12 = new CityEntity(12, "", 'Y');
		CityEntity city13 = new CityEntity(13, "", 'Z');

		cityList.add(city1);
		cityList.add(city2);
		cityList.add(city3);
		cityList.add(city4);
		cityList.add(city5);
		cityList.add(city6);
		cityList.add(city7);
		cityList.add(city8);
		cityList.add(city9);
		cityList.add(city10);
		cityList.add(city11);
		cityList.add(city12);
		cityList.add(city13);

		return cityList;

	}
	
}
