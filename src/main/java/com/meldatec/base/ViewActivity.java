/*
 * Builds each request URL from two string resources plus the subclass's action and param, fetches
 * it asynchronously and passes the body to the complete hook. The load flag is false from the
 * moment a request starts until a body arrives, and stays false after a failure. Ad HTML and the
 * links inside it go through linkJumb, which maps a link's path to a list or detail screen; share
 * and back read htmlTitle and shareUrl as subclasses have filled them.
 */
package com.meldatec.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldatec.NewsListActivity;
import com.meldatec.NewsViewActivity;
import com.meldatec.PersonViewActivity;
import com.meldatec.PhotoListActivity;
import com.meldatec.PhotoViewActivity;
import com.meldatec.R;
import com.meldatec.ShowListActivity;
import com.meldatec.ShowViewActivity;
import com.meldatec.VideoListActivity;
import com.meldatec.VideoViewActivity;
import com.meldatec.utils.DownloadApp;
import com.meldatec.utils.ShareUtil;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import comments.CyanSdk;

/**
 * Base of the detail screens. Subclasses set action and param, call refresh() and read the answer
 * in complete(String).
 */
public class ViewActivity extends Activity {

	protected String action;
	protected String param;
	protected String htmlTitle = "";
	protected String shareUrl = "";
	/**
	 * Public; true before the first refresh and again after each successful answer.
	 */
	public boolean load = true;
	public int page = 1;
	protected CyanSdk cyanSdk;

	/**
	 * Requests "...&siteid=1&a=<action>&<param>" and hands the body to complete().
	 */
	public void refresh() {
		load = false;
		// With action "shownews" and param "id=5" the URL ends "&siteid=1&a=shownews&id=5"; param
		// is appended as given, so any encoding is the caller's.
		String url = getResources().getString(R.string.app_url) + "index.php?m=app&c=" + getResources().getString(R.string.app_url_controller) + "&siteid=1&a=" + action + "&" + param;
		Log.i("tag", "---->url" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				// load turns true before complete runs, so complete already sees no request
				// pending.
				load = true;
				complete(content);
			}

			public void onFailure(Throwable error) {
				super.onFailure(error);
				// A failure only logs: load stays false and complete is not called.
				Log.d("onFailure", "---->" + error);
			}
		});
	}

	public void complete(String content) {
	}

	/**
	 * Shows the ad HTML in a WebView inside box; its links go through linkJumb.
	 */
	public void ad(RelativeLayout box, String html) {
		WebView webview = new WebView(this);
		// Clearing box first keeps a single ad WebView in it across repeated calls.
		box.removeAllViews();
		box.addView(webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				linkJumb(ViewActivity.this, url);
				// Returning true stops the WebView from loading the link itself.
				return true;
			}
		});
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	// 评论工具条
	public void cyConfing() {
		cyanSdk = CyanSdk.getInstance(this);
	}

	/**
	 * Links read "http://host/<Name>/<param>/<n>": a detail name opens that screen with id = param,
	 * a list name opens the list at column n with param; any other link shows no_link_msg. A
	 * "downloadapp@" link downloads the app.
	 */
	public void linkJumb(Activity activity, String url) {
		if (url.contains("downloadapp@")) {
			// Checked before any path parsing and matched anywhere in the URL.
			DownloadApp.startdownload(url, activity);
			return;
		}
		String[] rel = url.split("/");
		// A link without a param and a numeric n is taken as one with no name.
		String className = rel.length > 5 && rel[5].matches("\\d{1,9}") ? rel[3] : "";
		if (TextUtils.isEmpty(className)) {
			Toast.makeText(activity, getResources().getString(R.string.no_link_msg), Toast.LENGTH_SHORT).show();
			return;
		}
		// An intent built without a class has no component; the checks below read that as no match
		// yet.
		Intent intent = new Intent();
		if (className.equalsIgnoreCase("NewsView")) {
			intent = new Intent(activity, NewsViewActivity.class);
		} else if (className.equalsIgnoreCase("VideoView")) {
			intent = new Intent(activity, VideoViewActivity.class);
		} else if (className.equalsIgnoreCase("PhotoView")) {
			intent = new Intent(activity, PhotoViewActivity.class);
		} else if (className.equalsIgnoreCase("ShowView")) {
			intent = new Intent(activity, ShowViewActivity.class);
		} else if (className.equalsIgnoreCase("PersonView")) {
			intent = new Intent(activity, PersonViewActivity.class);
		}
		if (intent.getComponent() != null) {
			intent.putExtra("id", Integer.parseInt(rel[4]));
		} else {
			if (className.equalsIgnoreCase("NewsList")) {
				intent = new Intent(activity, NewsListActivity.class);
			} else if (className.equalsIgnoreCase("VideoList")) {
				intent = new Intent(activity, VideoListActivity.class);
			} else if (className.equalsIgnoreCase("PhotoList")) {
				intent = new Intent(activity, PhotoListActivity.class);
			} else if (className.equalsIgnoreCase("ShowList")) {
				intent = new Intent(activity, ShowListActivity.class);
			}
			// rel[5] has at most nine digits by the check above, so this parse cannot overflow;
			// extras set on an unmatched intent are dropped by the check below.
			intent.putExtra("columnSelectIndex", Integer.parseInt(rel[5]));
			intent.putExtra("param", rel[4]);
		}
		if (intent.getComponent() == null) {
			Toast.makeText(activity, getResources().getString(R.string.no_link_msg), Toast.LENGTH_SHORT).show();
			return;
		}
		// Started from this activity, not from the activity argument, which only supplies the
		// intent's context and the toast's.
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void doback(View v) {
		finish();
	}

	public void share(View v) {
		ShareUtil.shareUrl(this, htmlTitle, shareUrl);
	}
}
