/*
 * Shows one show/match detail. onCreate reads the item id from the launching Intent, builds the
 * views, a content WebView, a rating WebView and two adapters, then calls refresh(). complete()
 * parses the detail JSON, fills the text, image, related list, photo grid and optional ad and
 * video button, loads the match HTML, and then requests rating counts. Rating requests go through
 * refreshRating(), and completeRating() turns their responses into button labels and rating HTML.
 * The match and report buttons switch the same WebView between two HTML strings cached by
 * complete().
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldatec.adapter.ShowPhotoAdapter;
import com.meldatec.base.ViewActivity;
import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.NewsList;
import com.meldatec.tool.Constants;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowViewActivity extends ViewActivity {
	/**
	 * Set only by complete(); it stays 0 until the detail response is parsed, so a rating sent
	 * before then carries 0 as its first id part.
	 */
	private int catid;
	
	private int id;
	DisplayImageOptions options;
	private ImageView big_img;
	
	private Button gradeBtn10;
	private Button gradeBtn7;
	private Button gradeBtn3;
	private WebView ratingWeb;
	
	private RelativeLayout rating;
	private TextView headTitle;
	
	private Button videoBtn;
	private Button reportBtn;
	private Button matchBtn;
	/**
	 * HTML for the two tabs, cached so the match and report buttons can reload the WebView without
	 * another request.
	 */
	private String matchText="";
	private String reportText="";
	private WebView webview;
	private RelativeLayout contentBox;
	/**
	 * Counts from the last rating response, shown in the three button labels.
	 */
	private int n1fen ;
	private int n2fen ;
	private int n3fen ;
	
	
	private String cySid = "";
	
	private ListView rel_list;
	private RelAdapter relAdapter;
	public ArrayList<NewsList> relListData;
	
	JSONArray filterarray;
	
	private TextView txtTitle;
	private TextView currentNo;
	private TextView countryAddress;
	private TextView playTime;
	private Button photoMore;
	private GridView photo_grid;
	private ShowPhotoAdapter photoAdapter;
	
	/**
	 * Target id for VideoViewActivity; it stays 0 unless the response names a related video.
	 */
	private int videoId = 0;
	public ArrayList<NewsEntity> photoList;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout contenAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.show_show);
        
        // getExtras() must be non-null; if it has no int "id", Bundle.getInt returns 0.
        id = getIntent().getExtras().getInt("id");
        Log.i("tag", "---->advNewsId"+id);
        action = "showmatch";
		// The request parameters hard-code catid 9 and append the item id, e.g. id 42 gives
		// "catid=9&id=42".
		param = "catid=9&id="+id;
        
		headTitle = (TextView) findViewById(R.id.headTitle);
        headTitle.setText("赛事详情");
        
        
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        currentNo = (TextView) findViewById(R.id.currentNo);
        countryAddress = (TextView) findViewById(R.id.countryAddress);
        playTime = (TextView) findViewById(R.id.playTime);
        
        big_img = (ImageView) findViewById(R.id.big_img);
        
        videoBtn = (Button) findViewById(R.id.videoBtn);
        videoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), VideoViewActivity.class);  
				intent.putExtra("id", videoId);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
        	
        });
        reportBtn = (Button) findViewById(R.id.reportBtn);
        matchBtn = (Button) findViewById(R.id.matchBtn);
        // The match tab starts selected, which agrees with complete() loading matchText first.
        matchBtn.setSelected(true);
        matchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				matchBtn.setSelected(true);
				reportBtn.setSelected(false);
				webview.loadDataWithBaseURL(null,matchText,"text/html", "utf-8", null);
			}
        });
        reportBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportBtn.setSelected(true);
				matchBtn.setSelected(false);
				webview.loadDataWithBaseURL(null,reportText,"text/html", "utf-8", null);
			}
        });
        
        //webview支持
		contentBox = (RelativeLayout) findViewById(R.id.contentBox);
		// The WebView is created in code and added to contentBox rather than found in the layout.
		webview = new WebView(this);
		contentBox.addView(webview);
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ){
				// Every link tapped in the content is handed to linkJumb, and returning true stops
				// the WebView from navigating by itself.
				linkJumb(ShowViewActivity.this, url);
				return true;
			}
		});
		
		
		gradeBtn10 = (Button) findViewById(R.id.gradeBtn10);
		gradeBtn10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button sends its own k index with a score: k 1 with 10, k 2 with 7, k 3
				// with 3.
				submitRating(1,10);
			}
        });
		gradeBtn7 = (Button) findViewById(R.id.gradeBtn7);
		gradeBtn7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRating(2,7);
			}
        });
		gradeBtn3 = (Button) findViewById(R.id.gradeBtn3);
		gradeBtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRating(3,3);
			}
        });
		
		rating = (RelativeLayout) findViewById(R.id.rating);
		ratingWeb = new WebView(this);
		rating.addView(ratingWeb);
		
		// initData() must run before the adapters below are built, because both adapters are
		// constructed over the lists it creates.
		initData();
        //相关新闻列表
        rel_list = (ListView) findViewById(R.id.rel_list);
        relAdapter = new RelAdapter(this, R.layout.cat_row, relListData);
        rel_list.setAdapter(relAdapter);
        
        photo_grid = (GridView) findViewById(R.id.photo_grid);
        photoAdapter = new ShowPhotoAdapter(this,photoList);
        photo_grid.setAdapter(photoAdapter);
        photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getApplicationContext(), PhotoViewActivity.class);  
				intent.putExtra("id", photoAdapter.getItem(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
        	
        });
        contenAd = (RelativeLayout) findViewById(R.id.contenAd);
        
        cyConfing();
		// refresh() comes last, after every view and adapter that complete() writes to has been
		// assigned.
		refresh();
	}

	public void initData(){
        relListData = Constants.getBlankNewsList();
        photoList = Constants.getNewsList();
    }
	
	/**
	 * 提交意见
	 */
	public void submitRating(int k,int fen){
		// For example, catid 9, id 42 and the middle button give
		// "...&id=9-42-1&view=show&k=2&fen=7"; complete() uses the same URL without k and fen to
		// fetch the current counts.
		String url =getResources().getString(R.string.app_url)+"index.php?m=gradem&c=index&a=initAnd&id="+catid+"-"+id+"-1&view=show&k="+k+"&fen="+fen;
		refreshRating(url);
	}
	
	public void refreshRating(String url) {
		load = false;
		page ++;
		
		Log.i("tag", "---->url"+url);
		// A new client is created for each request. Only a successful response reaches
		// completeRating(); start, failure and finish are only logged, so after a failure the
		// labels keep their previous counts.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i("BaseFragment", "---->content"+content);
				completeRating(content);
			}
			@Override
			public void onStart() {
				super.onStart();
				Log.d("onStart", "---->onStart");
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Log.d("onFailure", "---->onFailure");
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Log.d("onFinish", "---->onFinish");
				
			}
			
		});
	}
	
	/**
	 * @param content
	 * 处理评分结果
	 */
	public void completeRating(String content){
		try
		{
			JSONObject jsonObject = new JSONObject(content);
			// n1, n2 and n3 are required integers; a missing key throws and skips the label, HTML
			// and message updates that follow.
			n1fen = jsonObject.getInt("n1");
			n2fen = jsonObject.getInt("n2");
			n3fen = jsonObject.getInt("n3");
			
			// For example, n1 = 12 gives the label 喜欢（12）.
			gradeBtn10.setText("喜欢（"+n1fen+"）");
			gradeBtn7.setText("一般（"+n2fen+"）");
			gradeBtn3.setText("不喜欢（"+n3fen+"）");
			ratingWeb.loadDataWithBaseURL(null,jsonObject.getString("content"),"text/html", "utf-8", null);
				// postVilad must be present; a non-empty value is shown to the user as a short
				// toast.
				if(!TextUtils.isEmpty(jsonObject.getString("postVilad"))){
				Toast.makeText(getApplicationContext(), jsonObject.getString("postVilad"), Toast.LENGTH_SHORT).show();
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * @param content
	 * 重写complet方法
	 */
	@Override
	public void complete(String content){
		try
		{
			JSONObject jsonObject = new JSONObject(content);
			
			// catid and id are overwritten from the response, and both rating URLs use these
			// values.
			catid = jsonObject.getInt("catid");
			id = jsonObject.getInt("id");
			
			htmlTitle = jsonObject.getString("title");
			shareUrl = jsonObject.getString("shareUrl");
			
			// The ad container is made visible only when contentAd is non-empty; otherwise its
			// visibility is left as the layout set it.
			if(!TextUtils.isEmpty(jsonObject.getString("contentAd"))){
				contenAd.setVisibility(View.VISIBLE);
				ad(contenAd,jsonObject.getString("contentAd"));
	    	}
			
			Log.i("tag", "---->NewsViewActivity1");
			imageLoader.displayImage(jsonObject.getString("thumb"), big_img, options);
			txtTitle.setText(jsonObject.getString("title"));
			currentNo.setText("期数："+jsonObject.getString("currentNo"));
			countryAddress.setText("城市："+jsonObject.getString("country"));
			playTime.setText("时间："+jsonObject.getString("play_time"));
			
			filterarray = jsonObject.getJSONArray("relList");
			ArrayList<NewsList> dataList = Constants.getJson2NewsList(filterarray);
			// Cleared and refilled in place, so RelAdapter, which holds this same list object,
			// shows the new rows.
			relListData.removeAll(relListData);
			relListData.addAll(dataList);
			relAdapter.notifyDataSetChanged();
			
			Log.i("tag", "---->video"+(!TextUtils.isEmpty(jsonObject.getString("videoRelationText"))?true:false));
			// The video button is shown only here, when videoRelationText is non-empty, and
			// videoRelationid is then read as the target id.
			if(!TextUtils.isEmpty(jsonObject.getString("videoRelationText"))){
				videoId = jsonObject.getInt("videoRelationid");
				videoBtn.setText(jsonObject.getString("videoRelationText"));
				videoBtn.setVisibility(View.VISIBLE);
			}
			matchText = jsonObject.getString("data_text");
			reportText = jsonObject.getString("report");
			// The report tab appears only for reports longer than 50 characters; a report of
			// exactly 50 characters leaves the button as the layout set it.
			if(reportText.length() > 50){
				reportBtn.setVisibility(View.VISIBLE);
			}
			// The match HTML is loaded first, in line with matchBtn being selected.
			webview.loadDataWithBaseURL(null,matchText,"text/html", "utf-8", null);
			
			
			filterarray = jsonObject.getJSONArray("photoLists");
			Log.d("onFinish", "---->photoLists" + filterarray.length());
			ArrayList<NewsEntity> dataInfo = Constants.getJson2List(filterarray);
			Log.d("onFinish", "---->photoLists" + dataInfo.size());
			// The same in-place refill as the related list, this time for the photo grid's
			// adapter.
			photoList.removeAll(photoList);
			photoList.addAll(dataInfo);
			photoAdapter.notifyDataSetChanged();
	        
	        cySid= jsonObject.getString("cySid");
			cyanSdk.addCommentToolbar(this, cySid, htmlTitle, shareUrl);
			
			// The rating fetch runs last, so it is skipped whenever an earlier key is missing and
			// the JSON parse throws.
			String url =getResources().getString(R.string.app_url)+"index.php?m=gradem&c=index&a=initAnd&id="+catid+"-"+id+"-1&view=show";
			refreshRating(url);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	//相关新闻 adapter自定义
		private class RelAdapter extends ArrayAdapter<NewsList> {
			/**
			 * Keeps the list passed to the constructor, which is the activity's relListData, so
			 * getView reads the rows that complete() refilled.
			 */
			ArrayList<NewsList> items;
			
			private RelAdapter(Context context, int textViewResourceId, ArrayList<NewsList> items)
			{
				super(context, textViewResourceId, items);
				this.items = items;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = convertView;
				
				if (v == null)
				{
					LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = inflater.inflate(R.layout.rel_news_row, null);
				}
				
				final NewsList list = items.get(position);
				if (list != null)
				{
					TextView titleBtn = (TextView) v.findViewById(R.id.titleBtn);
					titleBtn.setText(list.getTitle());
				}
				
				
				// Reattached on every bind, so a recycled row opens the item now at its position;
				// the id string must parse as an int.
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.i("tag", "---->advNewsIdv"+Integer.parseInt(list.getId()));
						Intent intent = new Intent(getApplicationContext(), NewsViewActivity.class);   
						intent.putExtra("id", Integer.parseInt(list.getId()));//新闻ID
					    startActivity(intent);
					    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				
				return v;
			}
		}
}
