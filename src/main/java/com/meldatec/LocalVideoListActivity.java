/*
 * Lists downloaded videos stored in the local database in a grid, with each one's progress in
 * megabytes, and lets the user play, delete or restart a download. ref() reads the rows into a
 * fresh FavAdapter; a handler then calls notifyDataSetChanged every second, so getView re-reads
 * each file's size and modification time from disk and updates its progress text. The delete
 * toggle flips deleteStatus and shows or hides every button collected in deleteList, and getView
 * keeps newly bound rows in step with that flag. Deleting a row removes its database record, its
 * video file and its thumbnail, then rebuilds the list with ref().
 */
package com.meldatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldatec.adapter.VideoAdapter;
import com.meldatec.base.ViewActivity;
import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.DlVideoItem;
import com.meldatec.db.SQLOperateImpl;
import com.meldatec.utils.DownloadUtil;
import com.meldatec.utils.FileUtil;
import com.meldatec.utils.SdCardUtils;
import com.meldatec.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoListActivity extends ViewActivity {
	
	Activity activity;
	
	private FavAdapter adapter;
	private GridView video_ral_grid;
	
	// 装新闻列表
	private ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private TextView headTitle;
	
	private VideoAdapter mAdapter;
	public ArrayList<DlVideoItem>  mListData;
	
	// 标题列表
	private ListView rsslist;
	
	
    private TextView catnameother;
    
    /**
     * Gains a button each time getView binds a row, so a recycled button can appear more than
     * once; the toggle sets visibility on every entry.
     */
    private ArrayList<Button> deleteList = new ArrayList<Button>();
    private int deleteCount = 0;
    /**
     * 0 means the delete buttons are hidden and 1 means they are shown; both the toggle and
     * getView read it.
     */
    private int deleteStatus = 0;

    private ImageView btn_delete;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_video_list);
		activity = this;
		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText("我的视频");
		
		video_ral_grid = (GridView) findViewById(R.id.video_ral_grid);
		
		video_ral_grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			// The item's local file path is sent to VideoPlayer as the "url" extra, so playback
			// uses the downloaded file.
			DlVideoItem video = adapter.getItem(position);
			Intent intent = new Intent();
			intent.setClass(LocalVideoListActivity.this,VideoPlayer.class);	
			intent.putExtra("title", video.getTitle());
			intent.putExtra("url", video.getRawpath());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
			R.anim.slide_out_left);
			}
			});
		
		// ref() must run before the runnable is posted, because run() calls
		// adapter.notifyDataSetChanged and adapter stays null until ref() assigns it.
		ref();
		mRefreshHandler.post(refreshRunnable);
	    btn_delete = (ImageView) findViewById(R.id.btn_delete);

	    btn_delete.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        deleteCount = deleteList.size();
	        for(int i = 0;i<deleteCount;i++){
	        	if(deleteStatus == 0){
					deleteList.get(i).setVisibility(View.VISIBLE);
	        	}else{
					deleteList.get(i).setVisibility(View.GONE);
	        	}
	        	
	        }
	       // The flag flips only after the loop, so the loop acts on the old state: from 0 every
	       // button is shown and the flag becomes 1.
	       if(deleteStatus == 0){
				deleteStatus = 1;
	   		}else{
	   			deleteStatus = 0;
	   		}
	           
	        }
	    });

	}
  
	private void ref() {
		// Each call builds a new list and a new adapter and sets it on the grid, replacing the
		// previous adapter.
		mListData = new SQLOperateImpl(this).searchDlVideos("");
		Log.i("tag", "---->FavVideoListActivity"+mListData.size());

	   	adapter = new FavAdapter(this, R.layout.person_row, mListData);
		video_ral_grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}   

	
	/**
	 * getView calls this on every bind, which replaces the previous listener, so a click always
	 * restarts the video the row currently shows.
	 */
	private void reDownload(final DlVideoItem videolist,final TextView redownload){
		redownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		       	DownloadUtil util = new DownloadUtil();
            	util.activity = activity;
            	
            	util.startdownload(LocalVideoListActivity.this,videolist.getUrl(),videolist.getRawpath());
	    			
            	Toast.makeText(LocalVideoListActivity.this, "你重新下载该视频", Toast.LENGTH_SHORT).show();
	    	  
			}
		});
		
	}
	
	Handler mRefreshHandler = new Handler();
	/**
	 * Reschedules itself every 1000 ms, and each pass makes the grid re-run getView, which is what
	 * advances the progress text while a download writes to disk.
	 */
	private Runnable refreshRunnable = new Runnable(){	
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			mRefreshHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// The once-a-second refresh ends with the screen.
		mRefreshHandler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}
	
	/*
	 * 收藏视频适配器
	 */
	private class FavAdapter extends ArrayAdapter<DlVideoItem> {
		ArrayList<DlVideoItem> items;
		Context mContext;
		DisplayImageOptions options;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private FavAdapter(Context context, int textViewResourceId,
				ArrayList<DlVideoItem> mListData) {
			super(context, textViewResourceId, mListData);
			this.items = mListData;
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = layoutInflater.inflate(R.layout.fav_video_row, null);
			}
			final DlVideoItem videolist = items.get(position);
			if (videolist != null) {
				// 视频缩略图
				ImageView videoImg = (ImageView) v.findViewById(R.id.videoImg);
				if (videoImg != null) {
					imageLoader.displayImage(videolist.getThumbpath(),
							videoImg, options);
				}
				// 视频标题
				TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
				if (txtTitle != null) {
					txtTitle.setText(videolist.getTitle());
				}
				// 删除按钮点击
				final Button delete_item_btn = (Button) v
						.findViewById(R.id.delete_item_btn);
	    		// Every bind adds the button again, so the toggle can reach rows created after
	    		// delete mode was switched on.
	    		deleteList.add(delete_item_btn);
	    		// When delete mode is on, newly bound rows show their button as well.
	    		if(deleteStatus == 1){
	    			delete_item_btn.setVisibility(View.VISIBLE);
	    		}
				delete_item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SQLOperateImpl sql = new SQLOperateImpl(LocalVideoListActivity.this);
						sql.deleteDlVideoItem(videolist.getRawpath());
				
						//删视频文件及缩略图
						FileUtil.deleteFile(new File(videolist.getRawpath()));
						
						// Rebuilds the thumbnail's local path from the sdcard path, the download
						// folder string, the item id and the file name taken from its thumb url.
						String thumb = SdCardUtils.getSdcardPath(mContext)+mContext.getString(R.string.wrestle_video_download)+videolist.getId()+StringUtil.getFileNameFromUrl(videolist.getThumbpath());
						FileUtil.deleteFile(new File(thumb));
				     
						// Reloads from the database so the removed row disappears from the grid.
						ref();
				     
					}
				});
				
				// Stays 0 if reading the file size throws, so a missing file shows as 0M.
				long filesize = 0;
				 final TextView txtqx = (TextView) v.findViewById(R.id.qdattention);
		    	 final TextView redownload = (TextView) v.findViewById(R.id.redownload);
		    	
//以M为单位显示大小
		    			int unittom = 1048576;
		    			
		    		 try {
		    			 filesize = FileUtil.getFileSize(new File(videolist.getRawpath()));
		    		} catch (Exception e) {
		    			 e.printStackTrace();
	    			 }   
		    			
		    		 long fullsize = 0;
		    		 // The recorded total is stored as text; when it is null, fullsize stays 0.
		    		 if(videolist.getFilesize()!=null){
		    			 fullsize = Long.parseLong(videolist.getFilesize());
		    		 }
		    		 
		    		 // When the bytes on disk exceed the recorded total, or no total is recorded,
		    		 // the disk size becomes the total. For example, 3 MB on disk with no total
		    		 // gives "3M / 3M".
		    		 if(filesize>fullsize) fullsize=filesize;
		    		 
		    		 String percent = String.valueOf(filesize/unittom) + "M / " +  String.valueOf(fullsize/unittom) + "M";
		    		//如果文件超过30秒未更新，并且没下载完毕，显示重新下载
					try {
						// A download counts as stalled when the file has not changed for more than
						// 30 s and its size differs from the total. For example, 10M of 50M last
						// modified 40 s ago hides the progress text and shows the re-download
						// link.
						if( ((System.currentTimeMillis() - FileUtil.getFileModTime(new File(videolist.getRawpath())))>30*1000)&&(fullsize != filesize)){
			    			 txtqx.setVisibility(View.INVISIBLE);
					    	 redownload.setVisibility(View.VISIBLE);
					    	 
			     	 }else{
			     		redownload.setVisibility(View.INVISIBLE);
			    		txtqx.setVisibility(View.VISIBLE);
			     	 }
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A row is marked finished only when the sizes match and a total was recorded,
					// so the no-total case above keeps showing the size text instead.
					if((fullsize == filesize) && (videolist.getFilesize()!=null)){
			    		txtqx.setText("完成");
			    		txtqx.setVisibility(View.INVISIBLE);
			    	}else{
			    		txtqx.setText(percent);
			    	}
			    	 
				 reDownload(videolist,redownload);
					
				}
			return v;
		}
	}
    
}
