/*
 * Fetches a JSON record with versionCode, versionName, content and url, compares it with the
 * installed package's versionCode and, when newer, opens a dialog whose download button hands a
 * downloadapp@ string to DownloadApp.
 */
package com.meldatec.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.meldatec.R;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

public class UpdateUtil {

	/**
	 * Asks appupdateurl for the newest version; when its versionCode is above this app's, offers
	 * the download. Otherwise only showLatest says that this is the newest.
	 */
	public static void checkUpdate(final Context context, final boolean showLatest) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context.getString(R.string.appupdateurl), new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Equal codes count as current; only a strictly higher server code offers the
					// download.
					if (json.getInt("versionCode") > versionCode) {
						final String url = json.getString("url");
						new AlertDialog.Builder(context).setTitle("发现新版本 " + json.getString("versionName"))
								.setMessage(json.getString("content"))
								.setPositiveButton("下载", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DownloadApp.startdownload("downloadapp@name=" + context.getString(R.string.app_name) + "|url=" + url + "|img=", context);
									}
								}).setNegativeButton("以后再说", null).show();
					} else if (showLatest) {
						Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A missing key, bad JSON or failed package lookup is only logged, so nothing
					// shows even when showLatest is true.
					Log.e("UpdateUtil", "---->" + e);
				}
			}
		});
	}
}
