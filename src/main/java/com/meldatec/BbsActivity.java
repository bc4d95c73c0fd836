/*
 * Shows a forum page in a WebView with JavaScript on, and keeps every link the page follows inside
 * that same WebView rather than handing it to a browser.
 */
package com.meldatec;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldatec.fragment.ListFragment;

public class BbsActivity extends ListFragment{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_layout);
        	WebView mobView = (WebView)findViewById(R.id.bodyContent);
	        mobView.loadUrl("http://u.sample-portal.example/forum.php");
	        WebSettings wSet = mobView.getSettings();
	        wSet.setJavaScriptEnabled(true);
	        mobView.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                //重写此方法表明点击网页里面的链接还是在当前的wenview里跳转，不跳到浏览器那边
	                view.loadUrl(url);
	                // Returning true after loading the url here means the WebView does not also
	                // run its default navigation, so each link loads exactly once.
	                return true;
	            }
	        });

    }
}
