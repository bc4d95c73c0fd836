/*
 * Builds the home screen from a single GET to the app server: the JSON reply fills a category
 * grid, a video grid, a photo grid and a news list, and supplies HTML for an embedded tab view.
 * The list fields are handed to their adapters once in onCreate and are later changed in place, so
 * each adapter sees every refresh. refresh also posts a delayed runnable that shows a slow-network
 * dialog unless a successful reply removes it first. Each section's more button first refetches
 * only that type and enlarges the section; the next press opens the channel list.
 */
package com.meldatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatec.adapter.NewsAdapter;
import com.meldatec.adapter.PhotoAdapter;
import com.meldatec.adapter.VideoAdapter;
import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.NewsList;
import com.meldatec.dao.RssList;
import com.meldatec.db.SQLOperateImpl;
import com.meldatec.tool.Constants;
import com.meldatec.utils.CheckUtil;
import com.meldatec.utils.DownloadUtil;
import com.meldatec.utils.FileUtil;
import com.meldatec.utils.SdCardUtils;
import com.meldatec.utils.StringUtil;
import com.meldatec.utils.UpdateUtil;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the three more buttons can share the one switch in onClick.
 */
public class MainActivity extends Activity implements View.OnClickListener{
	public static final int SET_NEWSLIST = 0;
	Resources res;
	/**
	 * 左侧导航
	 */
	private GridView cat_nav_grid;
	private CatAdapter catAdapter;
	Drawable img_icon;
	public ArrayList<NewsEntity> catList;
	public ArrayList<NewsList> catListData;
	/**
	 * 视频列表
	 */
	private GridView video_grid;
	public ArrayList<NewsEntity> videoList;
	private VideoAdapter videoAdapter;
	/**
	 * 图片列表
	 */
	private GridView photo_grid;
	public ArrayList<NewsEntity> photoList;
	private PhotoAdapter photoAdapter;
	/**
	 * 更多
	 */
	private Button photoMore,newsMore,videoMore;
	
	/**
	 * Each flag is 0 until that section's type-only reply has been applied by complete, then 1;
	 * onClick uses it to choose between expanding the section and opening its channel list.
	 */
	public int isPhotoMore = 0;
	public int isNewsMore = 0;
	public int isVideoMore = 0;
	/**
	 * Sent as the query's type parameter and read back by complete to decide which sections to
	 * rebuild; the code sets it to "all", "video", "photo" or "news".
	 */
	public String actionType = "all";
	/**
	 * 新闻列表
	 */
	public ArrayList<NewsEntity> newsList;
	private ListView news_list;
	private NewsAdapter newsAdapter;
	
	/**
	 * 新闻
	 */
	private LinearLayout news_tab_box;
	private WebView webview,memberview;
	private RelativeLayout logoBox;
	private FrameLayout keywordEditBox;
	private String keyword;
	private EditText keywordEdit;
	private ImageButton memberBtn;
	/**
	 * 重新刷新时间
	 */
	private TextView reloadTime;
	private RelativeLayout memberBox,news_index,photo_index,video_index;
	JSONArray filterarray;
	
	private String param;
	private int step =1;
	private String TAG = "MainActivity";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启友盟推送机制
        setContentView(R.layout.main);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable();
        Log.i("tag", "---->mPushAgent"+mPushAgent.isEnabled());
        String device_token = UmengRegistrar.getRegistrationId(this);
        Log.i("tag", "---->mPushAgent"+device_token);
       
        // welcomeInt becomes 1 only when the launching intent carried welcome=1, and it is 0 when
        // the extra is absent; onKeyDown uses it to switch on the double-press exit.
        welcomeInt = getIntent().getIntExtra("welcome", 0);
        welcomeSplash= getResources().getString(R.string.wrestle_welcome_name);
        welcomeSplashId= getResources().getString(R.string.wrestle_welcome_matchid);
        // Must run before the adapters below are built, because each adapter is given these same
        // list objects, and complete later refills them in place.
        initData();
		
		/**
		 * 左侧导航
		 */
		cat_nav_grid = (GridView) findViewById(R.id.cat_nav_grid);
		catAdapter = new CatAdapter(this,R.layout.cat_row,catListData);
		cat_nav_grid.setAdapter(catAdapter);
		// Row clicks are handled by the listener that CatAdapter.getView sets on each row view,
		// not here.
		cat_nav_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
			}
		});
		
		/**
		 * 视频
		 */
		video_grid = (GridView) findViewById(R.id.video_grid);
		videoAdapter = new VideoAdapter(this,videoList);
		video_grid.setAdapter(videoAdapter);
		// Each grid or list click passes the clicked entry's id to the detail activity and uses
		// the same slide animation pair.
		video_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);	
				intent.putExtra("id" ,videoAdapter.getItem(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); 
			}
		});
		
		/**
		 * 图片
		 */
		photo_grid = (GridView) findViewById(R.id.photo_grid);
		photoAdapter = new PhotoAdapter(this,photoList);
		photo_grid.setAdapter(photoAdapter);
		photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);	
				intent.putExtra("id" ,photoAdapter.getItem(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); 
			}
		});	
		
		
		/**
		 * 新闻列表
		 */
		news_list =(ListView) findViewById(R.id.news_list); 
		newsAdapter = new NewsAdapter(this,newsList);
		news_list.setAdapter(newsAdapter);
		news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), NewsViewActivity.class);	
				intent.putExtra("id" ,newsAdapter.getItem(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); 
			}
		});
		/**
		 * 相册
		 */
		photo_index = (RelativeLayout) findViewById(R.id.photo_index);
		photoMore = (Button) findViewById(R.id.photoMore);
		// All three more buttons route to onClick in this class, which tells them apart by view
		// id.
		photoMore.setOnClickListener(this);
		
		/**
		 * 新闻
		 */
		news_index= (RelativeLayout) findViewById(R.id.news_index);
		newsMore = (Button) findViewById(R.id.newsMore);
		newsMore.setOnClickListener(this);
		
		/**
		 * 视频
		 */
		video_index = (RelativeLayout) findViewById(R.id.video_index);
		videoMore = (Button) findViewById(R.id.videoMore);
		videoMore.setOnClickListener(this);
		
		/***
		 * 栏目新闻
		 */
		news_tab_box = (LinearLayout) findViewById(R.id.news_tab_box);
		
		 // This view is created in code and appended to news_tab_box; complete fills it with the
		 // server's newsTabLists HTML.
		 webview = new WebView(this);
		 news_tab_box.addView(webview);
		 webview.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true keeps the link inside the app: linkListJumb either opens a
					// list activity or shows the no-link message.
					linkListJumb(MainActivity.this,url);
					return true; //返回true，代表你处理了，它就不会再去手机本身的浏览器进行访问了
				}
		 });
		 
		 /**
		  * 搜索显示层
		  */
		 logoBox = (RelativeLayout) findViewById(R.id.logoBox);
		 keywordEditBox = (FrameLayout) findViewById(R.id.keywordEditBox);
     	 keywordEdit = (EditText) findViewById(R.id.keywordEdit);
     	
     	 // Any editor action on the keyword field is handled here, whatever its actionId; an empty
     	 // field only shows the hint toast and leaves the keyboard up.
     	 keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
     	        @Override  
     	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
     	        	Log.i("tag", "---->keyword"+keyword);
         			keyword = keywordEdit.getText().toString();
         	        if (keyword.length() ==0) {
         	        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_hint_text), Toast.LENGTH_SHORT).show();
         	        }else{
         	        	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         				if (imm.isActive()) {
         					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
         				}
         	        	// doSearch reads the text again and repeats the empty check before
         	        	// starting the search screen.
         	        	doSearch();   //添加响应的方法  
         	        }
     	            return true;  
     	        }  
     	 });
     	 
     	 /**
     	  * 用户中心
     	  */
     	 memberBtn = (ImageButton) findViewById(R.id.memberBtn);
     	 memberview =(WebView) findViewById(R.id.memberview);
     	memberview.getSettings().setJavaScriptEnabled(true);
     	// JavaScript is enabled, but any navigation the page attempts opens MemberActivity instead
     	// of loading in the view.
     	memberview.setWebViewClient(new WebViewClient(){
     		@Override
     		public boolean shouldOverrideUrlLoading(WebView view, String url) {
     			Log.i("tag", "---->keyword");
     			Intent intent = new Intent(getApplicationContext(), MemberActivity.class);
     			startActivity(intent);
     			
     			return true; //返回true，代表你处理了，它就不会再去手机本身的浏览器进行访问了
     		}
     		});
     	
     	
     	 
     	 
     	 // reloadTime's text is used as storage rather than display: it holds "0" or the
     	 // milliseconds saved by onSaveInstanceState.
     	 reloadTime= (TextView) findViewById(R.id.reloadTime);
     	 // The handler has to exist before refresh, since refresh posts the slow-network runnable
     	 // on it straight away.
     	 handler = new Handler();
     	 // The first fetch uses the default actionType "all", which rebuilds every section.
     	 refresh();
     	 UpdateUtil.checkUpdate(this, false);
    }
	String welcomeSplash;
	String welcomeSplashId;
    public void initSplash(String tabContent){
		// Does nothing while offline, so no download is attempted.
		if(CheckUtil.isConnected(this)){
			try {
				JSONObject splashObject = new JSONObject(tabContent);
				Log.i("tag", "---->splash"+tabContent);
				JSONArray sp = splashObject.getJSONArray("splash");
				// Only the first splash entry is used; an empty array throws, and the catch below
				// swallows it.
				final JSONObject splash = sp.getJSONObject(0);
				// 实现下载
				final DownloadUtil util = new DownloadUtil();
				util.activity = this;
				
				
					/**
					 * 排版广告图片获得图片名字
					 */
				String sUrl = splash.getString("pic");
				if(!TextUtils.isEmpty(sUrl)){
					String splashName=StringUtil.getFileNameFromUrl(sUrl);
					String rawpath = SdCardUtils.getSdcardPath(this) + getResources().getString(R.string.wrestle_photo_download)+ splashName;
					Log.i("tag", "---->splash_rawpath"+sUrl);
					// The download runs only when no record with this path and flag "1" exists
					// yet, so an image already recorded is not fetched again on each refresh.
					if (sql.checkIsTabRssCatnam(rawpath, "1") == false) {
						Log.i("tag", "---->splash_rawpath"+rawpath);
						Log.i("tag", "---->splash_rawpath"+sUrl);
						// 下载图片
						splashSave(rawpath);
						FileUtil.deleteFile(new File(rawpath));
						util.startdownload(this,sUrl,rawpath);
					}
				}
			
			
			
			 }catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Upserts one record keyed by the welcome id from resources. When the record is missing, it
     * inserts id, match id, title, path and flag "1"; when present, it only rewrites the stored
     * path through updataCatnameRss.
     */
    private void splashSave(String rawpath){
    	Log.i("tag", "---->splashSave"+welcomeSplashId);
    	Log.i("tag", "---->splashSave"+sql.checkIsRss(welcomeSplashId));
		RssList rssList = new RssList();
		if (sql.checkIsRss(welcomeSplashId) == false) {
			rssList.setId(welcomeSplashId);
			rssList.setMatchid(welcomeSplashId);
			rssList.setTitle(welcomeSplash);
			rssList.setCatname(rawpath);
			rssList.setIsRss("1");
			// 插入记录
			sql.addTabRss(rssList);
		} else {
			rssList.setId(welcomeSplashId);
			rssList.setCatname(rawpath);
			rssList.setIsRss("1");
			// 记录存在，修改catname
			sql.updataCatnameRss(rssList);
		}
 	}
    
    public void doMyVideo(View v){
    	Log.i("tag", "---->doMyVideo3");
    	Intent intent = new Intent(getApplicationContext(), LocalVideoListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); 
    }
    
    public void doSearchSubmit(View v){
    	doSearch();
    }
    
    /**
     * Launches the search list with the keyword as the tag extra; an empty field only shows the
     * hint.
     */
    private void doSearch(){
    	keyword = keywordEdit.getText().toString();
    	if(keyword.length() ==0){
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_hint_text), Toast.LENGTH_SHORT).show();
        }else{
        	Intent intent = new Intent(getApplicationContext(), SearchListsActivity.class);
        	intent.putExtra("tag" ,keyword);
        	startActivity(intent);
        	overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }
    }
    
    
    
     protected void linkListJumb(Activity activity,String url) {
		// Splitting on "/" gives the scheme, an empty part, the host, then the name, param and
		// column. For a path ending in /NewsList/abc/2, rel[3] is "NewsList", rel[4] is "abc" and
		// rel[5] is "2", so NewsListActivity opens with param "abc" and column index 2.
		String[] rel = url.split("/");
		// A link without a param and a numeric column is taken as one with no name.
		String className = rel.length > 5 && rel[5].matches("\\d{1,9}") ? rel[3] : "";
		Intent intent = new Intent();
		if(!TextUtils.isEmpty(className)){
			// Only "NewsList" and "VideoList" choose a target activity, compared without regard to
			// case; any other name shows the message.
			if(rel[3].equalsIgnoreCase("NewsList")){
				intent = new Intent(activity, NewsListActivity.class);
			}	
			
			if(rel[3].equalsIgnoreCase("VideoList")){
				intent = new Intent(activity, VideoListActivity.class);
			}	
			// parseInt cannot overflow here: the pattern allows at most 9 digits, and 999999999 is
			// below 2147483647.
			intent.putExtra("columnSelectIndex", Integer.parseInt(rel[5]));
			intent.putExtra("param", rel[4]);
			// The plain new Intent() has no component, so it stays null when the name matched
			// neither list type.
			if(intent.getComponent() != null){
				startActivity(intent);
			}else{
				Toast.makeText(activity, getResources().getString(R.string.no_link_msg), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity, getResources().getString(R.string.no_link_msg), Toast.LENGTH_SHORT).show();
		}
	 }
    @Override
	public void onClick(View v) {
		// First press: shows the loading text and refetches only that type; complete then sets the
		// flag. Second press: opens the channel list through doList.
		switch (v.getId()) {
			case R.id.videoMore:
				if(isVideoMore ==0){
					videoMore.setText(R.string.loading);
					actionType = "video";
					refresh();
				}else{
					doList(13);
				}
				break;
			case R.id.newsMore:
				if(isNewsMore ==0){
					newsMore.setText(R.string.loading);
					actionType = "news";
					refresh();
				}else{
					doList(1);
				}
				break;
			case R.id.photoMore:
				if(isPhotoMore ==0){
					photoMore.setText(R.string.loading);
					actionType = "photo";
					refresh();
				}else{
					doList(3);
				}
				break;
			default:break;
		}
	}
    
    /**
     * Swaps the logo bar for the keyword box; nothing in this class swaps it back.
     */
    public void searchBox(View v){
    	 logoBox.setVisibility(View.GONE);
    	 keywordEditBox.setVisibility(View.VISIBLE);
    }
    

	public void doNewsList(View v){
		doList(1);
	}

	public void doVideoList(View v){
		doList(13);
	}
	
	public void doPhotoist(View v){
		doList(3);
	}
	
	public void doShowList(View v){
		doList(11);
	}
	
	public void doMember(View v){
		Intent intent = new Intent(getApplicationContext(), MemberActivity.class);
		startActivity(intent);
	}
	
	public void doBbs(View v){
		Intent intent = new Intent(getApplicationContext(), BbsActivity.class);
		startActivity(intent);
	}
	
	/***
	 * 按类型打开频道列表
	 */
	
	public void doList(int id){
		Intent intent = new Intent();
		// Ids 1, 3, 11 and 13 each open one list activity; any other id starts nothing.
		switch (id) {
			case 1://新闻资讯
				Log.i("tag", "---->1"+id);
				intent = new Intent(getApplicationContext(), NewsListActivity.class);
				startActivity(intent);
				break;
			case 3://图片频道
				Log.i("tag", "---->3"+id);
				intent = new Intent(getApplicationContext(), PhotoListActivity.class);
				startActivity(intent);
				break;
			case 11://娱乐频道
				intent = new Intent(getApplicationContext(), ShowListActivity.class);
				startActivity(intent);
				break;
			case 13://视频频道
				intent = new Intent(getApplicationContext(), VideoListActivity.class);
				startActivity(intent);
				break;
		}
	}
    
	public void initData(){
		// These four lists are the shared instances that the adapters display and complete
		// refills.
		catListData = Constants.getBlankNewsList();
		videoList = Constants.getNewsList();
		photoList = Constants.getNewsList();
		newsList = Constants.getNewsList();
	}
	
	/***
	 * 异步读取
	 */
	Handler handler;
	public void refresh() {
        // Watchdog: after 10 seconds the runnable shows the slow-network dialog unless onSuccess
        // has removed it. Removing it cancels every pending post of that runnable, including ones
        // from earlier calls.
        handler.postDelayed(runnable, 10000);
		// Each answer is read as the type it was asked for, even if another button was pressed since.
		final String type = actionType;
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL is the app_url resource, index.php, fixed m and c parameters from resources,
		// then the type from actionType.
		String url =getResources().getString(R.string.app_url)+"index.php?m=app&c="+getResources().getString(R.string.app_url_controller);
		url = url+"&type="+actionType;
		Log.i("tag", "---->url"+url);
		client.get(url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i("tag", "---->onSuccess"+content);
				// A failed request does not remove the runnable, so after a failure the dialog
				// still appears once the 10 seconds pass.
				MainActivity.this.handler.removeCallbacks(runnable);
				actionType = type;
				complete(content);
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
	
	public void complete(String content){
		try {
			// Sections are handled in order: all-only parts, then video, photo and news. Each
			// section runs when actionType is "all" or matches that section.
			JSONObject jsonObject = new JSONObject(content);
			/***
			 * 全部
			 */
			if(actionType.equalsIgnoreCase("all")){
				/**
				 * 导航赛季
				 */
				filterarray = jsonObject.getJSONArray("catLists");
				// catLists is converted into NewsList rows for the category grid.
				ArrayList <NewsList> dataList = Constants.getJson2NewsList(filterarray);
				// Calling removeAll with the list itself empties it in place, keeping the
				// adapter's reference valid.
				catListData.removeAll(catListData);
				catListData.addAll(dataList);
		        catAdapter.notifyDataSetChanged();
		        
				webview.loadDataWithBaseURL(null, jsonObject.getString("newsTabLists"), "text/html", "utf-8",null);//加载dataString数据
				memberview.loadUrl("http://u.sample-portal.example/w.php?mod=userstatus_app");
				memberview.setVisibility(View.VISIBLE);
				memberBtn.setVisibility(View.GONE);
				// The whole reply is passed on, and initSplash reads its splash array.
				initSplash(content);
			}
			
			  
			/**
			 * 视频内容
			 */
			if(actionType.equalsIgnoreCase("all") || actionType.equalsIgnoreCase("video")){
				RelativeLayout.LayoutParams reloutParams = (RelativeLayout.LayoutParams)video_index .getLayoutParams();
				
				// A type-only reply gives the section the larger height and switches its button to
				// the enter-channel text; a full refresh sets the smaller height.
				if(actionType.equalsIgnoreCase("video")){
					videoMore.setText("进入视频频道  > ");
					isVideoMore =1;
					reloutParams.height = 3020;
				}else{
					reloutParams.height = 1520;
				}
				filterarray = jsonObject.getJSONArray("videoLists");
				Log.d("onFinish", "---->dataInfo"+filterarray.length());
				ArrayList <NewsEntity> dataInfo = Constants.getJson2List(filterarray);
				Log.d("onFinish", "---->dataInfo"+dataInfo.size());
				videoList.removeAll(videoList);
				videoList.addAll(dataInfo);
				videoAdapter.notifyDataSetChanged();
			}
			
			if(actionType.equalsIgnoreCase("all") || actionType.equalsIgnoreCase("photo")){
				RelativeLayout.LayoutParams reloutParams = (RelativeLayout.LayoutParams)photo_index .getLayoutParams();
				if(actionType.equalsIgnoreCase("photo")){
					photoMore.setText("进入图片频道  > ");
					isPhotoMore =1;
					reloutParams.height = 3020;
				}else{
					reloutParams.height = 1520;
				} 
				
				filterarray = jsonObject.getJSONArray("photoLists");
				Log.d("onFinish", "---->photoLists"+filterarray.length());
				ArrayList <NewsEntity> dataInfo = Constants.getJson2List(filterarray);
				Log.d("onFinish", "---->photoLists"+dataInfo.size());
				// Photos are cleared only on a full refresh, so a type-only photo reply appends to
				// the photos already shown, while video and news replace theirs.
				if(actionType.equalsIgnoreCase("all")){
					photoList.removeAll(photoList);
				}
				photoList.addAll(dataInfo);
				photoAdapter.notifyDataSetChanged();
			}
			
			if(actionType.equalsIgnoreCase("all") || actionType.equalsIgnoreCase("news")){
				RelativeLayout.LayoutParams reloutParams = (RelativeLayout.LayoutParams)news_index .getLayoutParams();
				if(actionType.equalsIgnoreCase("news")){
					newsMore.setText("进入资讯频道  > ");
					isNewsMore =1;
					reloutParams.height = 6450;
				}else{
					reloutParams.height = 3250;
				}
				
				filterarray = jsonObject.getJSONArray("newsLists");
				Log.d("onFinish", "---->newsLists"+filterarray.length());
				ArrayList <NewsEntity> dataInfo = Constants.getJson2List(filterarray);
				Log.d("onFinish", "---->newsLists"+dataInfo.size());
				newsList.removeAll(newsList);
				newsList.addAll(dataInfo);
				newsAdapter.notifyDataSetChanged();
			}
			
        } catch (Exception e) {
			// A missing key or malformed JSON ends processing at the first failing section, and
			// the sections after it keep their previous contents.
			e.printStackTrace();
		}
	}
	
	protected void adapterNotify(){
		
	}

	/**
	 * Posted by each refresh; its reload button calls refresh again with the current actionType,
	 * and its other button finishes the activity.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Dialog alertDialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("提示")
					.setMessage("网速真慢，请检查网络是否正常.")
					.setIcon(R.drawable.info)
					.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									refresh();
								}
							})
					.setNegativeButton("取消退出", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							finish();
						}
					}).create();
			alertDialog.show();
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// The page-end and pause calls pair with the page-start and resume calls in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// A pending slow-network dialog is not shown once the screen is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// "0" means no background time is recorded; any other text must parse as a long timestamp.
		if(!reloadTime.getText().toString().equalsIgnoreCase("0")){
			 long nowtime =System.currentTimeMillis()-Long.parseLong(reloadTime.getText().toString());
			 Log.i("tag", "---->onResume"+nowtime);
			 // The limit is 1000*60*5 = 300000 ms. Saved at t and resumed at t+400000, the page
			 // refetches everything and the text returns to "0". Resumed at t+200000, the
			 // timestamp is kept for the next check.
			 if(nowtime>(1000*60*5)){
				 actionType ="all";
				 refresh();
				 reloadTime.setText("0");
			 }
		 }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the first save after a reset stores the time, so later saves do not push the
		// five-minute limit back.
		if(reloadTime.getText().toString().equalsIgnoreCase("0")){
			 reloadTime.setText(Long.toString(System.currentTimeMillis()));
		 }
   }
	
	/**
	 * Lays out category rows from catListData, the same list complete refills.
	 */
	private class CatAdapter extends ArrayAdapter <NewsList> {
		
		ArrayList <NewsList>items;
		TextView cat_btn;

		private CatAdapter (Context context, int textViewResourceId,	ArrayList<NewsList> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused, and only a null convertView is inflated from cat_row.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cat_row, null);
			}
			
			final NewsList list = items.get(position);
			if (list != null) {
				TextView cat_btn = (TextView) v.findViewById(R.id.cat_btn);
				cat_btn.setText(list.getTitle());
				if(list.getThumb()!=null){
					res =	getResources();
					// The thumb key is matched without regard to case against eight icon names;
					// any other non-null key falls back to the me icon, and a null thumb leaves
					// the row's drawable as it was.
					if(list.getThumb().equalsIgnoreCase("me")){
						img_icon = res.getDrawable(R.drawable.me);
					}else if(list.getThumb().equalsIgnoreCase("ppv")){
						img_icon = res.getDrawable(R.drawable.ppv);
					}else if(list.getThumb().equalsIgnoreCase("raw")){
						img_icon = res.getDrawable(R.drawable.raw);
					}else if(list.getThumb().equalsIgnoreCase("sd")){
						img_icon = res.getDrawable(R.drawable.sd);
					}else if(list.getThumb().equalsIgnoreCase("nxt")){
						img_icon = res.getDrawable(R.drawable.nxt);
					}else if(list.getThumb().equalsIgnoreCase("roh")){
						img_icon = res.getDrawable(R.drawable.roh);
					}else if(list.getThumb().equalsIgnoreCase("tna")){
						img_icon = res.getDrawable(R.drawable.tna);
					}else if(list.getThumb().equalsIgnoreCase("ufc")){
						img_icon = res.getDrawable(R.drawable.ufc);
					}else{
						img_icon = res.getDrawable(R.drawable.me);
					}
					// setCompoundDrawables draws nothing without bounds, so the icon is sized to
					// its minimum width and height first.
					img_icon.setBounds(0,0,img_icon.getMinimumWidth(),img_icon.getMinimumHeight());
			        cat_btn.setCompoundDrawables(null,img_icon,null,null);       
				}
			}
			 v.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// The row id must be numeric text, since it is parsed to an int for both
		            	// the log and the extra.
		            	Log.i("tag", "---->advNewsIdv"+Integer.parseInt(list.getId()));
		            	Intent intent = new Intent(getApplicationContext(), ShowViewActivity.class);	
    					intent.putExtra("id" ,Integer.parseInt(list.getId()));
    					startActivity(intent);
    					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		            }
		     });
			return v;
		}
	}

	
	
	private long mExitTime; 
	/**
	 * Created when the activity object is constructed, before onCreate runs.
	 */
	SQLOperateImpl sql=new SQLOperateImpl(this);
	private int welcomeInt =0;
	//捕获返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     Log.i("tag", "---->welcome"+welcomeInt);
     if(welcomeInt ==1){
    	 Log.i("tag", "---->welcome1"+welcomeInt);
    	 if (keyCode == KeyEvent.KEYCODE_BACK) {  
    	        // Only when welcomeInt is 1: a back press at t shows the toast and records t. A
    	        // second press at t+1500 finishes the activity, while one at t+2500 just shows the
    	        // toast again.
    	        if ((System.currentTimeMillis() - mExitTime) > 2000) {  
    	            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();  
    	            mExitTime = System.currentTimeMillis();  
    	        } else {  
    	            finish();  
    	        }  
    	        return true;  
    	    } 
     }
     // The menu key is consumed and does nothing; every other key gets the default handling.
     if (keyCode == KeyEvent.KEYCODE_MENU) {//menu键菜单栏
            return true;
     }
     return super.onKeyDown(keyCode, event);
    }
}
