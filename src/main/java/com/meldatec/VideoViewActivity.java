/*
 * Shows one video item by id: it plays the chosen episode inline, lists all episodes as tabs and
 * related items in a grid, and offers favourite and download actions. onCreate reads the id,
 * optional path and start position, wires the buttons, then calls refresh(). The JSON handed to
 * complete fills the metadata and related list, and initPlayItem picks the starting episode, which
 * runs downCheck and then initPlay. playPath, item_id and play_titleing hold the current episode
 * and are shared by the tabs, the download dialog and the buffering status. A 20 second load
 * timeout is posted in complete and removed when playback is prepared or the screen is destroyed.
 */
package com.meldatec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatec.adapter.VideoAdapter;
import com.meldatec.base.ViewActivity;
import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.DlVideoItem;
import com.meldatec.dao.NewsList;
import com.meldatec.dao.VideoList;
import com.meldatec.db.SQLOperateImpl;
import com.meldatec.tool.Constants;
import com.meldatec.utils.DownloadUtil;
import com.meldatec.utils.SdCardUtils;
import com.meldatec.utils.StringUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewActivity extends ViewActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	public static final int VIDEOREQUEST = 1;
	protected static final int VIDEORESULT = 10;
	//当前播放进度
	private long currentPosition;
	/**
	 * Height for the related-video grid, read from the JSON; only a positive value makes the
	 * related list visible.
	 */
	private int videoRalHeight;
	private VideoView mVideoView;
	private String playPath = "";
	private TextView headTitle, play_title, play_status, play_collection,
			play_down;
	/**
	 * Item id from the intent; it goes into the request parameter and is the prefix of every
	 * download key.
	 */
	private int id;
	private Button video_zoom_btn;
	private String cySid = "";
	private String play_thumb;
	JSONObject jsonObject, playObj;
	private LinearLayout play_itam;
	/**
	 * Index of the selected episode tab; downCheck and the download key use it as the suffix after
	 * "00".
	 */
	private int item_id;
	private String title;
	private String play_titleing;
	JSONArray playLists, poslist;
	private RelativeLayout contenAd,video_ral_list;
	/**
	 * Stays 1 until the first onInfo call, which seeks to currentPosition once and then clears it.
	 */
	private int startLoad = 1;
	public ArrayList<NewsEntity> videoList = new ArrayList<NewsEntity>();
	private VideoAdapter vAdapter;
	private GridView video_ral_grid;
	/**
	 * Metadata record filled by initVideo after complete and stored by the favourite button.
	 */
	private VideoList video = new VideoList();
	private String vid, play_inputime, errorPlayDes;
	SQLOperateImpl sql = new SQLOperateImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videoview2);
		Intent intent = getIntent();
		// Defaults to 0 when the caller sends no position, as the related-grid click does, so
		// playback then starts from the beginning.
		currentPosition= intent.getLongExtra("currentPosition", 0);
		id = intent.getExtras().getInt("id");
		// getString gives null when no path was sent; the later checks use TextUtils.isEmpty,
		// which treats null as empty, so the path then comes from the selected episode.
		playPath = intent.getExtras().getString("path");
		Log.i("tag", "---->advNewsId" + id);
		action = "showvideo";
		// Set before refresh() is called near the end of onCreate.
		param = "catid=11&id=" + id;
		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText("视频详情");// 修改上一层标题内容
		play_title = (TextView) findViewById(R.id.play_title);
		play_status = (TextView) findViewById(R.id.play_status);
		video_ral_list = (RelativeLayout) findViewById(R.id.video_ral_list);
		video_ral_grid = (GridView) findViewById(R.id.video_ral_grid);
		vAdapter = new VideoAdapter(this, videoList);
		video_ral_grid.setAdapter(vAdapter);
		// Each related item opens a new instance of this screen carrying only its id, so that
		// screen starts with no path and at position 0.
		video_ral_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("tag", "---->1" + position);
				Intent intent = new Intent(VideoViewActivity.this,
						VideoViewActivity.class);
				intent.putExtra("id", vAdapter.getItem(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		play_collection = (TextView) findViewById(R.id.play_collection);
		play_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SQLOperateImpl sql = new SQLOperateImpl(VideoViewActivity.this);
				// vid is only known after complete, so the check and the stored record depend on
				// the JSON having loaded.
				if (!sql.checkIsFav(vid)) {
					sql.addFav(video);
					Toast.makeText(VideoViewActivity.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VideoViewActivity.this, "您已经收藏",
							Toast.LENGTH_SHORT).show();
				}
				// The button is marked selected in both branches, whether the item was just added
				// or was already a favourite.
				play_collection.setSelected(true);
			}
		});
		play_down = (TextView) findViewById(R.id.play_down);
		play_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoViewActivity.this)
						.setTitle("下载")
						.setMessage(title + play_titleing)
						.setPositiveButton("确定下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										try {
											// Uses playPath and item_id as they stand when the
											// dialog is confirmed, so the episode being downloaded
											// is the tab that was last selected.
											downloadVideo(
													VideoViewActivity.this,
													playPath,Integer.toString(item_id),play_titleing);
											play_down.setSelected(false);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("取消下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		// 广告
		contenAd = (RelativeLayout) findViewById(R.id.contenAd);
		refresh();
		cyConfing();
		// Created only after the Vitamio check passes, so it stays null when onCreate returns
		// early.
		handlerVideo = new Handler();
	}

	private void initPlay() {
		// With no path yet, nothing is bound; initPlayItem calls this again once an episode url is
		// known.
		if (!TextUtils.isEmpty(playPath)) {
			Log.i("TAG", "---->playPath" + playPath);
			mVideoView = (VideoView) findViewById(R.id.surface_view);
			mVideoView.setVideoPath(playPath);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			// 监听视频缓冲事件
			mVideoView.setOnBufferingUpdateListener(this);
			// Once the player is prepared, the pending load-timeout dialog is cancelled and the
			// download button is shown.
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					Log.i("tag", "---->setOnPreparedListener");
					play_down.setVisibility(View.VISIBLE);
					handlerVideo.removeCallbacks(runnableVideo);
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});
			mVideoView.setVideoLayout(300, 1.0f);
			mVideoView.showLayout();
			video_zoom_btn = (Button) findViewById(R.id.video_zoom_btn);
			// Full screen hands the id, title, url and current position to VideoPlayer and closes
			// this screen, so onDestroy drops any pending timeout.
			video_zoom_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(VideoViewActivity.this, VideoPlayer.class);
					intent.putExtra("id", id);
					intent.putExtra("title", title);
					intent.putExtra("url", playPath);
					intent.putExtra("currentPosition", mVideoView.getCurrentPosition());
					Log.i("TAG", "---->getCurrentPosition"
							+ mVideoView.getCurrentPosition());
					startActivity(intent);
					finish();
				}
			});

		}
	}

	protected void initPlayItem() {
		play_itam = (LinearLayout) findViewById(R.id.play_itam);
		// Cleared first so that a reload through the timeout dialog rebuilds the tabs instead of
		// adding a second set.
		play_itam.removeAllViews();
		// The episode whose url is the path passed in starts selected; without one, the first.
		int selected = 0;
		// For example, with three episodes and playPath equal to the second url, selected becomes
		// 1; with a null path, equals never matches and selected stays 0.
		for (int i = 0; i < playLists.length(); i++) {
			if (playLists.optJSONObject(i).optString("url").equals(playPath)) {
				selected = i;
				break;
			}
		}
		for (int i = 0; i < playLists.length(); i++) {
			try {
				playObj = playLists.getJSONObject(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 5;
				params.rightMargin = 5;
				// 新建一个属性对象,设置textview一些属性
				TextView columnTextView = new TextView(this);
				// 第一条默认选中
				if (i == selected) {
					// Only the selected tab sets the current episode, its bracketed label such as
					// "[name]", and starts playback.
					item_id = i;
					play_titleing= "[" + playObj.getString("filename") + "]";
					columnTextView.setSelected(true);
					// A path passed in by the intent is kept; only an empty path is replaced by
					// this episode's url.
					if (TextUtils.isEmpty(playPath)) {
						playPath = playObj.getString("url");
					}
					// downCheck runs before initPlay so the downloaded prompt and the button state
					// match the episode that starts playing.
					downCheck();
					initPlay();
				}
				columnTextView.setGravity(Gravity.CENTER);
				columnTextView.setPadding(5, 5, 5, 5);
				// The view id equals the JSON index, which lets the click handler look up this
				// episode's filename and url.
				columnTextView.setId(i);
				columnTextView.setText(playObj.getString("filename"));
				columnTextView.setTextSize(18);
				columnTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Child index i matches the view id because each tab is added at its
							// own index, so item_id ends up as the clicked episode's index.
							for (int i = 0; i < play_itam.getChildCount(); i++) {
								View tabView = play_itam.getChildAt(i);
								if (tabView != v) {
									tabView.setSelected(false);
								} else {
									item_id = i;
									tabView.setSelected(true);
								}
							}
							play_titleing = "[" + playLists.getJSONObject(v.getId()).getString("filename") + "]";
							playPath = playLists.getJSONObject(v.getId()).getString("url");
							// Switching episodes only changes the path on the existing VideoView;
							// initPlay is not repeated and listeners stay attached.
							mVideoView.setVideoPath(playPath);
							mVideoView.showLayout();
							downCheck();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				play_itam.addView(columnTextView, i, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void downCheck() {
		// Key is the item id, "00", then the episode index; for example id 25 and item_id 3 give
		// "25003", the same key downloadVideo saves under.
		final String sId = id + "00" +Integer.toString(item_id);
		// 再一次检查是否存在
		if (sql.IsDlVideoExist(sId)) {
			// Here a selected play_down means the episode is not yet stored locally; an existing
			// download clears it and offers to open the local list.
			play_down.setSelected(false);
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("该视频已经下载到本地，会员中心观看更流畅，是否前往？")
					.setIcon(R.drawable.info)
					.setPositiveButton("前往", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									Intent intent = new Intent(getApplicationContext(), LocalVideoListActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right,
											R.anim.slide_out_left);
								}
							}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 点击取消
						}
					}).create();
			alertDialog.show();
		} else {
			
			play_down.setSelected(true);
		}
	}

	/**
	 * Copies the fields parsed in complete into the favourite record; it must run after vid,
	 * title, thumb and inputtime are set.
	 */
	private void initVideo() {
		Log.i("BaseFragment", "---->vid" + vid);
		video.setId(vid);
		video.setThumb(play_thumb);
		video.setTitle(title);
		video.setInputtime(play_inputime);
	}
	@Override
	public void complete(String content) {

		try {
			// getString and getJSONArray throw JSONException on a missing key, which skips all
			// later steps, including playback and the timeout.
			jsonObject = new JSONObject(content);
			htmlTitle = jsonObject.getString("title");
			shareUrl = jsonObject.getString("shareUrl");
			// An empty contentAd string leaves the ad area's visibility as the layout sets it.
			if(!TextUtils.isEmpty(jsonObject.getString("contentAd"))){
				contenAd.setVisibility(View.VISIBLE);
				ad(contenAd,jsonObject.getString("contentAd"));
			}
			errorPlayDes = jsonObject.getString("errorPlayDes");
			playLists = jsonObject.getJSONArray("moblievideo");
			videoRalHeight	= jsonObject.getInt("videoRalHeight");
			if (videoRalHeight>0) {
				video_ral_list.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams paramsVideo = video_ral_grid.getLayoutParams();
				paramsVideo.height = videoRalHeight;
				video_ral_grid.setLayoutParams(paramsVideo);
				poslist = jsonObject.getJSONArray("relList");
				ArrayList<NewsEntity> dataVideo = Constants.getJson2List(poslist);
				// removeAll with the list itself empties it, so a reload replaces the related
				// items instead of adding to them.
				videoList.removeAll(videoList);
				videoList.addAll(dataVideo);
				vAdapter.notifyDataSetChanged();
			}		
			// Episode tabs and playback start before title and vid are read below; the dialogs and
			// the zoom button read title only when clicked.
			initPlayItem();
			vid = jsonObject.getString("id");
			play_inputime = jsonObject.getString("inputtime");
			play_thumb = jsonObject.getString("thumb");
			cySid = jsonObject.getString("cySid");
			title = jsonObject.getString("title");
			play_title.setText(title);
			cyanSdk.addCommentToolbar(this, cySid, title, shareUrl);
			// 判断视频加载延时
			handlerVideo.postDelayed(runnableVideo, 20000);
			initVideo();
			// Only sets the selected state; an item that is not a favourite keeps whatever state
			// the button already had.
			if (sql.checkIsFav(vid)) {
				play_collection.setSelected(true);
			}
			Log.i("tag", "---->shareUrl" + shareUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下载视频存储到本地
	 * @throws InterruptedException 
	 */
	private void downloadVideo(Context context, String sUrl, String subid,String sFileName) throws InterruptedException{
		// Display title is the item title plus the bracketed episode name, for example
		// "Title[name]".
		String sTitle = title + sFileName;
		final String sId = id + "00" +subid;
		Log.i("tag", "---->downCheck" + sId);
		// Any key already recorded stops here with a toast, so one episode is stored once.
		if(!sql.IsDlVideoExist(sId)){
			String thumbUrl = play_thumb;
		    final DlVideoItem item  = new DlVideoItem();
			final DownloadUtil util = new DownloadUtil();
			// Saved under the SD card path plus the download folder, named by the key. For
			// example, "25003_meldatec.mp4".
			String rawpath = SdCardUtils.getSdcardPath(this)+context.getString(R.string.wrestle_video_download)
					+ sId +"_meldatec.mp4";
			Log.d("--------------", "downloadFile"+rawpath);
			Toast.makeText(this, rawpath, Toast.LENGTH_SHORT).show();		
			// Thumbnail is saved beside the video in the same folder, named by the key plus the
			// file name taken from the thumbnail url.
			String thumbPath = SdCardUtils.getSdcardPath(this)+context.getString(R.string.wrestle_video_download)+sId+StringUtil.getFileNameFromUrl(thumbUrl);
			util.activity = this;
			//视频下载
			util.startdownload(context,sUrl, rawpath);
			// The thumbnail is fetched only if the video download reports success, and the item is
			// built only if both report success.
			if(util.getReturnvalue()){//视频下载成功
				//缩略图下载
				util.startdownload(context,play_thumb, thumbPath);
				if(util.getReturnvalue()){
					item.setRawpath(rawpath);
					item.setUrl(sUrl);
					item.setTitle(sTitle);
					item.setThumbpath(play_thumb);
					item.setId(sId);
					Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("您正在下载该视频，会员中心观看更流畅，是否前往？")
							.setIcon(R.drawable.info)
							.setPositiveButton("前往", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(getApplicationContext(), LocalVideoListActivity.class);
											startActivity(intent);
											overridePendingTransition(R.anim.slide_in_right,
													R.anim.slide_out_left);
										}
									}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击取消
								}
							}).create();
					alertDialog.show();					
					// The item is saved once the size lookup has set its file size.
					new Thread() {  
						public void run() {  
							try {  
								item.setFilesize(String.valueOf(util.getUrlFileSize(playPath)));
							} catch (Exception e) {
								e.printStackTrace();
							} 
							// Runs even when the size lookup throws, so the record is then saved
							// with no size set.
							sql.addDownloadVideo(item);
						}
					}.start();
				}
			}
		}else{
			Toast.makeText(this, "您已经下载该视频", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// 如果是第一次加载，跳到上次播放的进度
		if (startLoad == 1) {
			// The first info event moves to the position from the intent, or to 0 when none was
			// sent.
			mVideoView.seekTo(currentPosition);
			startLoad = 0;
		}
		// 保存进度
		currentPosition= mVideoView.getCurrentPosition();
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i("ListFragment", "---->OnMusicSelected" + percent);
		// Below 99 percent it shows the loading text with the number, for example 42 gives loading
		// text plus "42"; at 99 or 100 it shows the status text and the bracketed episode name.
		if (percent < 99) {
			play_status.setText(getResources().getString(R.string.loading)
					+ percent);
		} else {
			play_status.setText(getResources().getString(
					R.string.play_status_text)
					+ play_titleing);
		}
	}

	@Override
	protected void onDestroy() {
		// A pending load timeout is not shown once the screen is gone (full screen or back);
		// without the Vitamio libraries there is none.
		if (handlerVideo != null) {
			handlerVideo.removeCallbacks(runnableVideo);
		}
		super.onDestroy();
	}

	/**
	 * Null until onCreate gets past the Vitamio check; it is created after refresh() is called.
	 */
	Handler handlerVideo;
	/**
	 * Load-timeout dialog showing the errorPlayDes text from the JSON; it offers to reload or to
	 * leave the screen.
	 */
	Runnable runnableVideo = new Runnable() {

		@Override
		public void run() {
			Dialog alertDialog = new AlertDialog.Builder(VideoViewActivity.this).setTitle("提示")
					.setMessage(errorPlayDes).setIcon(R.drawable.ic_launcher)
					.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// complete() posts the timeout again after the reload, so the
									// dialog returns if playback still does not start.
									refresh();
								}
							}).setNegativeButton("取消退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Closing the screen runs onDestroy, which removes any timeout still
							// pending.
							finish();
						}
					}).create();
			alertDialog.show();
		}
	};

}
