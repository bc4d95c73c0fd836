/*
 * Configures the shared list screen for the video category: header text, search hint, list action
 * name and tab URL are set, and initView() is called only after all of them are assigned.
 */
package com.meldatec;

import android.os.Bundle;
import android.widget.TextView;

import com.meldatec.fragment.ListFragment;
import com.meldatec.tool.BaseTools;

public class VideoListActivity extends ListFragment {
	
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	
	private TextView headTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		
		headTitle = (TextView) findViewById(R.id.headTitle);
        headTitle.setText("视频");
        
		TAG = "VideoListActivity";
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Tab items get one seventh of the screen width by integer division, e.g. a 720-pixel
		// screen gives 102.
		mItemWidth = mScreenWidth / 7; 
		
		keywordHintText = "请输入视频关键！";
		action = "listsvideo";
		tabUrl = getResources().getString(R.string.app_url)+"index.php?m=app&c="+getResources().getString(R.string.app_url_controller)+"&siteid=1&a=tabitem&tb=video";
		initView();
	}

	
}
