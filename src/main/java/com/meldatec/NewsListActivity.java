/*
 * Configures the inherited list screen for news: the log tag, a tab item width, the search hint,
 * the request action and the tab-list url. These fields are all set before initView(), which reads
 * them.
 */
package com.meldatec;

import android.os.Bundle;

import com.meldatec.fragment.ListFragment;
import com.meldatec.tool.BaseTools;

public class NewsListActivity extends ListFragment {

	public static final int CHANNELRESULT = 10;
	public static final int CHANNELREQUEST = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		 TAG = "NewsListActivity";
		//获取屏幕的宽度
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// On a 1080-pixel-wide screen each item is 154 pixels, because integer division drops the
		// remainder.
		mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7
		keywordHintText = "请输入视频关键！";
		action = "listsnews";
		tabUrl = getResources().getString(R.string.app_url)
				+ "index.php?m=app&c="
				+ getResources().getString(R.string.app_url_controller)
				+ "&siteid=1&a=tabitem&tb=news";
		initView();
	}

}
