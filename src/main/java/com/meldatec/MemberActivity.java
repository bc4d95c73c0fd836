/*
 * Member-centre screen. When there is no connection it goes straight to the local video list and
 * closes itself. Otherwise it loads a member page into a main WebView and a small status page into
 * a second WebView that acts as a button. Links tapped in the status view open in the main view,
 * and a main-view link containing "myvideo" also opens the local list and finishes this screen. A
 * handler reloads the status page every 10 seconds until onDestroy removes it.
 */
package com.meldatec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meldatec.fragment.ListFragment;
import com.meldatec.utils.CheckUtil;

public class MemberActivity extends ListFragment{
    private TextView headTitle;
    private WebView mobView,memberLogoutBtn;
    Handler handler;

	/**
	 * Reschedules itself every 10000 ms; handler is assigned in onCreate before the first post, so
	 * run() never sees it null.
	 */
	Runnable runnable = new Runnable() {
        @Override
        public void run() {
	memberLogoutBtn.loadUrl("http://u.sample-portal.example/w.php?mod=userstatus_app&type=text");
            handler.postDelayed(this, 10000);
        }
    };
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_layout);
        headTitle = (TextView)findViewById(R.id.headTitle);
        headTitle.setText("会员中心");
        
        // With no connection, no page is loaded at all; control passes to the local video list and
        // this screen closes.
        if(!CheckUtil.isConnected(getApplicationContext())){
        	doMyVideo();
        	finish();
        	return;
        }
        	mobView = (WebView)findViewById(R.id.bodyContent);
	        mobView.loadUrl("http://m.sample-portal.example/u/?app=1");
	        WebSettings wSet = mobView.getSettings();
	        wSet.setJavaScriptEnabled(true);
	        mobView.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                //重写此方法表明点击网页里面的链接还是在当前的wenview里跳转，不跳到浏览器那边
	            	
	            	//判断是否进入我的视频页
	            	if(url.indexOf("myvideo")>1){
	            		// Because the check is indexOf > 1, "myvideo" only matches when it starts
	            		// at index 2 or later; a match at index 0 or 1 is treated as an ordinary
	            		// link.
	            		doMyVideo();
	            		finish();
	            	}
	                // This runs even after finish() was called above, so the url is still loaded
	                // into the view.
	                view.loadUrl(url);
	                return true;
	            }
	        });
	        memberLogoutBtn = (WebView)findViewById(R.id.memberLogoutBtn);
	        memberLogoutBtn.setVisibility(View.VISIBLE);
	        memberLogoutBtn.loadUrl("http://u.sample-portal.example/w.php?mod=userstatus_app&type=text");
	        WebSettings wSetBtn = memberLogoutBtn.getSettings();
	        wSetBtn.setJavaScriptEnabled(true);
	        memberLogoutBtn.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                //点击的链接在主WebView里打开

	                mobView.loadUrl(url);
	                // Links from the status view are always shown in the main view, never in the
	                // small one.
	                return true;
	            }
	        });
	        // Created after both WebViews are set up, because the runnable reloads
	        // memberLogoutBtn.
	        handler = new Handler();

            handler.postDelayed(runnable, 10000); // 启动计时器
    }
    @Override
    protected void onDestroy() {
        // The 10-second status reload ends with the screen; offline it never started.
        if(handler != null){
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
    private void doMyVideo(){
		Intent intent = new Intent(getApplicationContext(),
				LocalVideoListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
		R.anim.slide_out_left);
    }    

}
