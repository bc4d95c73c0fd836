/*
 * Reports device state to other code: whether external storage is mounted, and whether a usable
 * network connection exists.
 */
package com.meldatec.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CheckUtil {

	/**
	 * @Description:  检查SD卡是否存在
	 *
	 */
	public static boolean  isSDCardAvailable(){
		boolean bExist = false;
		
		// True only for the MEDIA_MOUNTED state, so a read-only mount and every other state give
		// false.
		bExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return bExist;
	}
	
	/**
	 * @Description : 判断系统是否有网络连接
	 */
	public static boolean isConnected(Activity activity) {
		boolean isConnected = false;
		// Get Connectivity Manager
		ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		
		if (info != null) {
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				isConnected = info.isConnected();
			} else if (netType == ConnectivityManager.TYPE_MOBILE && !mTelephony.isNetworkRoaming()) {
				isConnected = info.isConnected();
			}
		}
		return isConnected;
	}	
	
	/**
	 * @Description : 判断系统是否有网络连接
	 */
	public static boolean isConnected(Context activity) {
		boolean isConnected = false;
		// Get Connectivity Manager
		ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		
		if (info != null) {
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			 Log.d("onFinish", "---->onFinish"+0);  
			 Log.d("onFinish", "---->onFinish"+netType); 
			 Log.d("onFinish", "---->onFinish"+3); 
			 Log.d("onFinish", "---->onFinish"+netSubtype); 
			 Log.d("onFinish", "---->onFinish"+3);  
			 Log.d("onFinish", "---->onFinish"+!mTelephony.isNetworkRoaming());
			 
			if (netType == ConnectivityManager.TYPE_WIFI) {
				isConnected = info.isConnected();
			} else if (netType == ConnectivityManager.TYPE_MOBILE && 
					!mTelephony.isNetworkRoaming()) {
				isConnected = info.isConnected();
			}
		}
		return isConnected;
	}	
	
	/**
	 * Scans every network the system reports, not just the active one, and returns true as soon as
	 * one with type name WIFI is connected. A null manager or a null list gives false.
	 */
	public static boolean isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI")
                            && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
