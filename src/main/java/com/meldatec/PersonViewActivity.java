/*
 * Shows a person's profile screen. onCreate reads the int "id" extra, sets the inherited action
 * and param, and builds the header, text fields, a WebView inside the content layout and three
 * adapter-backed lists, then calls cyConfing() and refresh(). complete(String) parses one JSON
 * object to fill the text, picture and HTML, refills the show, video and photo lists in place and
 * sets each box's height from a count, then adds the comment toolbar. Tapping an item opens its
 * detail screen with that item's id.
 */
package com.meldatec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldatec.adapter.PhotoAdapter;
import com.meldatec.adapter.ShowAdapter;
import com.meldatec.adapter.VideoAdapter;
import com.meldatec.base.ViewActivity;
import com.meldatec.bean.NewsEntity;
import com.meldatec.tool.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonViewActivity extends ViewActivity {
	private WebView webview;
	private String htmlLinkText = "";
	private TextView txtTitle;
	private TextView cname;
	private TextView sex;
	private TextView height;
	private TextView weight;
	private int id;
	private ListView show_list;
	private ShowAdapter showAdapter;
	private GridView video_grid;
	private GridView photo_grid;
	private RelativeLayout show_box;
	private RelativeLayout photo_box;
	private RelativeLayout video_box;
	public ArrayList<NewsEntity> photoList;
	public ArrayList<NewsEntity> showList;
	public ArrayList<NewsEntity> videoList;
	private PhotoAdapter photoAdapter;
	private VideoAdapter videoAdapter;
	private RelativeLayout content;
	JSONArray filterarray;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView big_img;
	private RelativeLayout contenAd;

	private String cySid = "";
	private TextView headTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_show);
		// The launching Intent must carry extras with an int under "id"; if the key is absent,
		// Bundle's default gives 0.
		id = this.getIntent().getExtras().getInt("id");
		Log.i("tag", "---->advNewsId" + id);
		action = "showperson";
		// For id 42 the parameters become "catid=10&id=42".
		param = "catid=10&id=" + id;
		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText("人物介绍");

		big_img = (ImageView) findViewById(R.id.big_img);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		cname = (TextView) findViewById(R.id.cname);
		sex = (TextView) findViewById(R.id.sex);
		height = (TextView) findViewById(R.id.height);
		weight = (TextView) findViewById(R.id.weight);
		content = (RelativeLayout) findViewById(R.id.content);

		// The WebView is created in code and added to the content layout, not taken from the
		// layout file; complete later loads the person's HTML into it.
		webview = new WebView(this);
		content.addView(webview);
		// Returning true stops the WebView from following a tapped link itself; the URL goes to
		// linkJumb with this activity instead.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				linkJumb(PersonViewActivity.this, url);
				return true;
			}
		});

		// initData must run before the adapters below are built, because each adapter is given the
		// list object that showList, videoList or photoList holds at that moment; complete refills
		// those same objects and never assigns new ones.
		initData();
		photo_box = (RelativeLayout) findViewById(R.id.photo_box);
		show_box = (RelativeLayout) findViewById(R.id.show_box);
		video_box = (RelativeLayout) findViewById(R.id.video_box);

		show_list = (ListView) findViewById(R.id.show_list);
		showAdapter = new ShowAdapter(this, showList);
		show_list.setAdapter(showAdapter);
		show_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The plain ListView position is used directly as the adapter index, and the
				// chosen item's id is passed as the "id" extra.
				Intent intent2 = new Intent(getApplicationContext(), ShowViewActivity.class);
				intent2.putExtra("id", showAdapter.getItem(position).getId());
				startActivity(intent2);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		video_grid = (GridView) findViewById(R.id.video_grid);
		videoAdapter = new VideoAdapter(this, videoList);
		video_grid.setAdapter(videoAdapter);
		video_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same pattern as the show list: the grid position indexes videoAdapter, and that
				// item's id goes to VideoViewActivity.
				Intent intent2 = new Intent(getApplicationContext(), VideoViewActivity.class);
				intent2.putExtra("id", videoAdapter.getItem(position).getId());
				startActivity(intent2);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		photo_grid = (GridView) findViewById(R.id.photo_grid);
		photoAdapter = new PhotoAdapter(this, photoList);
		photo_grid.setAdapter(photoAdapter);
		photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent2 = new Intent(getApplicationContext(), PhotoViewActivity.class);
				intent2.putExtra("id", photoAdapter.getItem(position).getId());
				startActivity(intent2);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		contenAd = (RelativeLayout) findViewById(R.id.contenAd);
		cyConfing();
		refresh();
	}

	public void initData() {
		showList = Constants.getNewsList();
		videoList = Constants.getNewsList();
		photoList = Constants.getNewsList();
	}

	/**
	 * Parses the JSON text key by key. getString and getInt throw JSONException when a key is
	 * missing, which jumps to the catch, so every view after that key keeps its old state and the
	 * comment toolbar is not added.
	 */
	@Override
	public void complete(String content) {
		try {
			Log.i("tag", "---->NewsViewActivity1");
			JSONObject jsonObject = new JSONObject(content);
			htmlTitle = jsonObject.getString("title");
			shareUrl = jsonObject.getString("shareUrl");

			htmlLinkText = jsonObject.getString("data_text");
			// The ad layout is made visible and filled only when contentAd is a non-empty string;
			// otherwise its visibility is left as the layout set it.
			if (!TextUtils.isEmpty(jsonObject.getString("contentAd"))) {
				contenAd.setVisibility(View.VISIBLE);
				ad(contenAd, jsonObject.getString("contentAd"));
			}
			txtTitle.setText(jsonObject.getString("title"));
			cname.setText(jsonObject.getString("cname"));
			sex.setText("性别：" + jsonObject.getString("sex"));
			// Values get fixed prefixes and units; for example, a height of "175" is shown as the
			// height label followed by "175CM".
			height.setText("身高：" + jsonObject.getString("height") + "CM");
			weight.setText("体重：" + jsonObject.getString("weight") + "KG");
			imageLoader.displayImage(jsonObject.getString("bigThumb"), big_img, options);
			// The HTML is loaded with a null base URL and a null history URL; it is the same
			// data_text already kept in htmlLinkText.
			webview.loadDataWithBaseURL(null, jsonObject.getString("data_text"), "text/html", "utf-8", null);

			filterarray = jsonObject.getJSONArray("showLists");
			Log.d("onFinish", "---->newsLists" + filterarray.length());
			ArrayList<NewsEntity> dataInfo = Constants.getJson2List(filterarray);
			Log.d("onFinish", "---->newsLists" + dataInfo.size());
			// Calling removeAll with the list itself empties it, and addAll then puts in the
			// parsed rows, so the adapter's reference still points at this list when
			// notifyDataSetChanged redraws it.
			showList.removeAll(showList);
			showList.addAll(dataInfo);
			showAdapter.notifyDataSetChanged();
			RelativeLayout.LayoutParams reloutParams = (RelativeLayout.LayoutParams) show_box.getLayoutParams();
			// The box height comes from the server's showNum, not from dataInfo.size(): showNum 3
			// gives 3 * 500 = 1500 pixels.
			reloutParams.height = jsonObject.getInt("showNum") * 500;

			filterarray = jsonObject.getJSONArray("videoLists");
			Log.d("onFinish", "---->dataInfo" + filterarray.length());
			dataInfo = Constants.getJson2List(filterarray);
			Log.d("onFinish", "---->dataInfo" + dataInfo.size());
			videoList.removeAll(videoList);
			videoList.addAll(dataInfo);
			videoAdapter.notifyDataSetChanged();
			RelativeLayout.LayoutParams reloutParams2 = (RelativeLayout.LayoutParams) video_box.getLayoutParams();
			// The video and photo boxes use 510 per counted item, so videoNum 2 gives 1020 pixels.
			reloutParams2.height = jsonObject.getInt("videoNum") * 510;

			filterarray = jsonObject.getJSONArray("photoLists");
			Log.d("onFinish", "---->photoLists" + filterarray.length());
			dataInfo = Constants.getJson2List(filterarray);
			Log.d("onFinish", "---->photoLists" + dataInfo.size());
			photoList.removeAll(photoList);
			photoList.addAll(dataInfo);
			photoAdapter.notifyDataSetChanged();
			RelativeLayout.LayoutParams reloutParams3 = (RelativeLayout.LayoutParams) photo_box.getLayoutParams();
			reloutParams3.height = jsonObject.getInt("photoNum") * 510;

			// The toolbar is added last, and only when every earlier key parsed, using the title
			// and share URL read at the start.
			cySid = jsonObject.getString("cySid");
			cyanSdk.addCommentToolbar(this, cySid, htmlTitle, shareUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
