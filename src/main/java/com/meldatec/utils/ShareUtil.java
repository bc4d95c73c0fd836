/*
 * Shares a titled link through the system chooser. The text is the title in brackets, then the URL
 * and a fixed tag, and the title also goes in as the subject.
 */
package com.meldatec.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShareUtil {
	private static String TAG = "ShareUtil";
    
	public static void shareUrl(Context context, String sTitle, String sUrl) {
        Log.d(TAG, "shareMusic " + sUrl);
        String sContent = "["+sTitle+"]"+sUrl+" @摔角网";
        
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, sTitle);//这是邮件的主题部分 
        intent.putExtra(Intent.EXTRA_TEXT,sContent);//这是邮件的内容部分
        // NEW_TASK lets a non-Activity context start the chooser.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
