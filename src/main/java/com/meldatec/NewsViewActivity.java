/*
 * Shows one news article chosen by id. onCreate sets the action and the parameters, adds a WebView
 * for the body and a list of related articles, then calls refresh(). complete() parses the
 * returned JSON: it sets the title, share url and HTML body, shows any ad slot that has content,
 * replaces the related list in place, and attaches the comment toolbar using cySid. Tapping a
 * related row opens another instance of this screen for that article's id.
 */
package com.meldatec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatec.base.ViewActivity;
import com.meldatec.dao.NewsList;
import com.meldatec.tool.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsViewActivity extends ViewActivity {

	private RelativeLayout newscontent;
	private ListView rel_list;

	// 相关列文章列表
	public ArrayList<NewsList> relListData;
	private RelAdapter relAdapter;
	private WebView webview;
	private String htmlLinkText = "";
	private RelativeLayout topAd;
	private RelativeLayout contenAd;
	private String cySid = "";// 畅言评论sid

	private int id;
	JSONArray filterarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_show);
		
		 Intent i = getIntent();
		// Requires an extras bundle that holds an int "id"; RelAdapter supplies one by parsing the
		// related article's id string.
		id = i.getExtras().getInt("id");
		 Log.i("tag", "---->advNewsId"+id);
		// The action and param are both set before refresh() is called further down.
		action = "shownews";
		// 为父类得到的json提供请求参数
		param = "catid=20&id=" + id;

		newscontent = (RelativeLayout) findViewById(R.id.newscontent);
		webview = new WebView(this);
		newscontent.addView(webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击的链接交给linkJumb处理
				linkJumb(NewsViewActivity.this, url);
				return true;// true 是处理掉了，不想要别的程序在处理了
			}
		});
		// 相关列文章列初始化
		initData();
		// The adapter wraps the same list object that initData created, so later in-place changes
		// show up after notifyDataSetChanged.
		rel_list = (ListView) findViewById(R.id.rel_list);
		relAdapter = new RelAdapter(this, R.layout.cat_row, relListData);
		rel_list.setAdapter(relAdapter);
		cyConfing();
		
		refresh();// 加载网络数据

		topAd = (RelativeLayout) findViewById(R.id.topAd);
		contenAd = (RelativeLayout) findViewById(R.id.contenAd);

	}

	// 初始化关联列标题

	public void initData() {
		this.relListData = Constants.getBlankNewsList();
	}

	// 对返回的Json进行业务上的处理
	@Override
	public void complete(String content) {
		try {
			Log.i("tag", "---->NewsViewActivity1");
			// Any missing key throws JSONException, which is caught below, and every step after it
			// is skipped. For example, a missing "relList" leaves the old related list and adds no
			// comment toolbar.
			JSONObject jsonObject = new JSONObject(content);
			Log.i("tag", "---->NewsViewActivity2");
			htmlTitle = jsonObject.getString("title");
			shareUrl = jsonObject.getString("shareUrl");
			htmlLinkText = jsonObject.getString("data_text");
			// 中间广告
			if (!TextUtils.isEmpty(jsonObject.getString("contentAd"))) {
				// An ad slot is made visible only when its string is non-empty; otherwise it keeps
				// whatever visibility the layout gives it.
				this.contenAd.setVisibility(View.VISIBLE);
				ad(this.contenAd, jsonObject.getString("contentAd"));
			}
			// 顶部广告
			if (!TextUtils.isEmpty(jsonObject.getString("topAd"))) {
				this.topAd.setVisibility(View.VISIBLE);
				ad(this.topAd, jsonObject.getString("topAd"));
			}
			//不加html代码
			Log.i("tag", "---->NewsViewActivity3"+htmlLinkText);
			// The body HTML is loaded with a null base URL.
			webview.loadDataWithBaseURL(null, htmlLinkText, "text/html",
					"utf-8", null);

			// 相关列表数据
			filterarray = jsonObject.getJSONArray("relList");
			// 覆盖原有列表
			ArrayList<NewsList> dataList = Constants.getJson2NewsList(this.filterarray);

			// Clearing and refilling keeps the same list object the adapter holds; assigning a new
			// list would leave the adapter showing the old one.
			this.relListData.removeAll(relListData);
			this.relListData.addAll(dataList);

			this.relAdapter.notifyDataSetChanged();

			cySid = jsonObject.getString("cySid");
			// Runs only after every field above has parsed, so the toolbar always gets this
			// article's title, share url and cySid.
			cyanSdk.addCommentToolbar(this, cySid, htmlTitle, shareUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 相关文章列表适配器
	 */
	private class RelAdapter extends ArrayAdapter<NewsList> {
		ArrayList<NewsList> items;

		private RelAdapter(Context context, int textViewResourceId,
				ArrayList<NewsList> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.rel_news_row, null);
			}
			final NewsList list = items.get(position);
			if (list != null) {
				// 显示文本
				TextView titleBtn = (TextView) v.findViewById(R.id.titleBtn);
				titleBtn.setText(list.getTitle());
			}
			// Set on every bind, replacing the previous listener, so a click always opens the
			// article shown in that row.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					 Log.i("tag", "---->advNewsIdv"+Integer.parseInt(list.getId()));
					Intent intent = new Intent(getApplicationContext(),
							NewsViewActivity.class);
					// The id string is parsed to an int here to match getInt("id") in onCreate.
					intent.putExtra("id", Integer.parseInt(list.getId()));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
			return v;
		}
	}

}
