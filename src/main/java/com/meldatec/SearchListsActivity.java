/*
 * Shows search results for the "tag" string extra in a pull-to-refresh list. refresh() builds a
 * GET URL from the URL-encoded keyword and the current page. On success, complete(String) parses
 * the "lists" array, clears newsList on the first page, appends the rows, advances page and sends
 * a Handler message. Every message refreshes the adapter and ends the pull animation. Tapping a
 * row opens a detail screen chosen by that row's catid.
 */
package com.meldatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldatec.adapter.NewsAdapter;
import com.meldatec.bean.NewsEntity;
import com.meldatec.tool.Constants;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListsActivity extends Activity {
	public static final int SET_NEWSLIST = 0;
	public PullToRefreshListView mPullRefreshListView; // 对于pulltorefresh的引用
	protected NewsAdapter mAdapter;
	JSONArray filterarray;
	public ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private String tag;
	private ListView myList;
	/**
	 * page is the next page to request: it starts at 1, rises by one after each non-empty result,
	 * and a pull from the top resets it to 1.
	 */
	private int page = 1;
	public boolean load = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		tag = this.getIntent().getExtras().getString("tag");
		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText(tag);
		openNav = (ImageButton) findViewById(R.id.openNav);
		openNav.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SearchListsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only a pull from the top restarts at page 1; a pull from the bottom keeps page,
				// so after two loaded pages the request asks for page 3.
				if (mPullRefreshListView.isHeaderShown()) {
					page = 1;
				}
				refresh();
			}
		});

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 此方法设置上拉刷新的参数
		myList = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(myList); // 上下文菜单从这里注册该动作
		// initData replaces newsList before the adapter is created, so the adapter holds that
		// list; complete only changes it in place with removeAll and addAll.
		initData();
		// 这里初始化adapter
		mAdapter = new NewsAdapter(SearchListsActivity.this, newsList);
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent2 = new Intent();
				// position - 1 skips one leading row of the refreshable list to get the adapter
				// index. The row's catid string then picks the screen: "11" opens show, "3" photo,
				// "13" video, and anything else opens news.
				String catid = mAdapter.getItem(position - 1).getCatid();
				if (catid.equalsIgnoreCase("11")) {
					intent2 = new Intent(SearchListsActivity.this, ShowViewActivity.class);
				} else if (catid.equalsIgnoreCase("3")) {
					intent2 = new Intent(SearchListsActivity.this, PhotoViewActivity.class);
				} else if (catid.equalsIgnoreCase("13")) {
					intent2 = new Intent(SearchListsActivity.this, VideoViewActivity.class);
				} else {
					intent2 = new Intent(SearchListsActivity.this, NewsViewActivity.class);
				}
				Log.i("tag", "---->1" + position);
				Log.i("tag", "---->2" + id);
				intent2.putExtra("id", mAdapter.getItem(position - 1).getId());
				startActivity(intent2);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		refresh();
	}

	public void initData() {
		newsList = Constants.getNewsList();
	}

	public void doback(View v) {
		finish();
	}

	public void refresh() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The tag is encoded as UTF-8 so that spaces and non-ASCII characters are escaped in the
		// query; "a b" becomes "a+b". If the encoding call throws, the raw tag is used.
		String keyword = tag;
		if (tag != null) {
			try {
				keyword = URLEncoder.encode(tag, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String url = getResources().getString(R.string.app_url) + "index.php?m=app&c=" + getResources().getString(R.string.app_url_controller) + "&a=allLists&typeid=1&catid=6&k=" + keyword + "&page=" + page;
		Log.i("tag", "---->url" + url);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Log.d("onStart", "---->onStart");
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Log.d("onFailure", "---->onFailure");
				// Ends the pull and keeps the rows as they are.
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.d("onFinish", "---->onFinish");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i("tag", "---->onSuccess" + content);
				// Only success is parsed; a failed request only ends the pull (onFailure).
				complete(content);
			}
		});
	}

	/**
	 * Three outcomes all end in a Handler message. A short body shows a toast. An unparseable body
	 * keeps the rows. A parsed non-empty array replaces the rows on page 1 or appends them on
	 * later pages.
	 */
	public void complete(String content) {
		Log.i("tag", "---->complete");
		Message msg = new Message();
		// Any body shorter than 30 characters is taken as no more results without being parsed.
		if (content.length() < 30) {
			Toast.makeText(this, "已经加载到最底部", Toast.LENGTH_LONG).show();
			// An empty first page empties the list too.
			if (page < 2) {
				newsList.removeAll(newsList);
			}
			msg.what = 2;
			handler.sendMessage(msg);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray filterarray = jsonObject.getJSONArray("lists");
				ArrayList<NewsEntity> dataInfo = Constants.getJson2List(filterarray);
				Log.i("tag", "---->complete" + dataInfo.size());
				// An empty page sends message 2 and leaves page unchanged; on the first page it
				// empties the list.
				if (dataInfo == null || dataInfo.size() == 0) {
					if (page < 2) {
						newsList.removeAll(newsList);
					}
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					msg.what = SET_NEWSLIST;
					if (page < 2) {
						newsList.removeAll(newsList);
					}
					// page advances only here, after rows were parsed, so a failed, short or empty
					// response asks for the same page again next time; page 1 loading makes page
					// 2.
					page++;
					newsList.addAll(dataInfo);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// A parse error leaves the rows as they are and ends the pull.
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Called for every Handler message: notifyDataSetChanged redraws the rows from newsList, and
	 * onRefreshComplete hides the pull indicator.
	 */
	protected void adapterNotify() {
		Log.i("tag", "---->complete");
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Every message, whatever its what value, reaches adapterNotify, so each outcome redraws the
	 * list and ends the pull; SET_NEWSLIST also sets load back to true.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				load = true;
				break;
			default:
				break;
			}
			adapterNotify();
			super.handleMessage(msg);
		}
	};

	private ImageButton openNav;
	private TextView headTitle;
}
