/*
 * Sets up the shared list screen for photos: the title, item width, search hint, the "listsphoto"
 * action and a tab URL ending in tb=photo are all assigned before initView() is called.
 */
package com.meldatec;

import android.os.Bundle;
import android.widget.TextView;

import com.meldatec.fragment.ListFragment;
import com.meldatec.tool.BaseTools;

public class PhotoListActivity extends ListFragment {
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	private TextView headTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);

		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText("图片");

		TAG = "PhotoListActivity";
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// This is integer division, so a 1080-pixel-wide screen gives items 154 pixels wide.
		mItemWidth = mScreenWidth / 7; // 一个Item宽度为屏幕的1/7
		keywordHintText = "请输入视频关键！";
		action = "listsphoto";
		tabUrl = getResources().getString(R.string.app_url) + "index.php?m=app&c=" + getResources().getString(R.string.app_url_controller) + "&siteid=1&a=tabitem&tb=photo";
		initView();
	}
}
