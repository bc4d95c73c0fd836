/*
 * Resolves and records storage paths for downloads and media files. setDownloadDir picks a root
 * directory and appends the game4lol_downloadDir resource to it. setMediaFileDir builds the media
 * path in a similar way. Each setter publishes its result as a JVM system property and a static
 * field. The getters read those properties, so they return null until the matching setter has run
 * in this process. The remaining methods wrap SharedPreferences reads and committed writes, and
 * checkStorage4TV tests both published paths for space.
 */
package com.meldatec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import com.meldatec.R;

import java.io.File;
import java.util.Map;

public class PreferenceSetting {
	private static String TAG = "PreferenceSetting";

	/**
	 * Key in the default preferences that holds the root chosen by the general path of
	 * setDownloadDir; it is the only root key read back.
	 */
	private static String game4lol_ROOT_DIR = "game4lol_root_dir";
	public static final String KS_MEDIAFILE_SUBDIR = "/video/";

	private static String downloadDir = null;// 取值为game4lol_ROOT_DIR+context.getResources().getString(R.string.game4lol_downloadDir)
	/**
	 * Written by the partner branch and the explicit-path overload; setDownloadDir(Context) looks
	 * up the other key, not this one.
	 */
	private static String KS_ROOT_DIR = "lol_root_dir";
	private static String mediaFileDir = null;

	public static String getDownloadDir() {
		Log.v(TAG, "System.getProperty(game4lol.downloadDir)="
				+ System.getProperty("game4lol.downloadDir"));
		return System.getProperty("game4lol.downloadDir");
	}

	/**
	 * Resolution order: the partner branch first, then a saved root, then a probe of local
	 * storage. The probed result is saved in preferences, so later calls skip the probe.
	 */
	public static void setDownloadDir(Context context) {
		String mntPath = null;

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// When the partner resource matches, the app's private "task" directory becomes the root
		// and the method returns early. If that branch throws, control falls through to the
		// general path.
		if ("tcltv".equals(context.getString(R.string.partner))) {
			try {
				File taskFilesDir = context.getDir("task", Context.MODE_PRIVATE);
				if (taskFilesDir != null) {
					mntPath = taskFilesDir.getAbsolutePath();
				}
				Editor editor = settings.edit();
				editor.putString(KS_ROOT_DIR, mntPath);
				editor.commit();
				// Root and resource suffix are joined with no separator added. A null
				// root becomes the text "null".
				String downloadDir = mntPath + context.getString(R.string.game4lol_downloadDir);
				System.setProperty("game4lol.downloadDir", downloadDir);
				PreferenceSetting.downloadDir = downloadDir;
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty stored string counts as no saved root.
		if (!settings.getString(game4lol_ROOT_DIR, "").equals("")) {
			mntPath = settings.getString(game4lol_ROOT_DIR, "");
			Log.v(TAG, "game4lol_ROOT_DIR=" + mntPath);
		} else {
			try {
				// The temp dir is used unless it reports no blocks. In that case external storage
				// is tried if mounted, otherwise /mnt/flash if it has blocks, and failing both the
				// temp dir path is kept.
				mntPath = System.getProperty("java.io.tmpdir");
				StatFs sf = new StatFs(mntPath);
				if (sf.getBlockCount() <= 0) {
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						Log.v(TAG, "Environment.getExternalStorageState() = "
								+ Environment.getExternalStorageState());
						mntPath = Environment.getExternalStorageDirectory()
								.toString();

					} else {
						StatFs sf2 = new StatFs("/mnt/flash");
						long blockCount = sf2.getBlockCount();
						Log.v(TAG, "/mnt/flash blockCount = " + blockCount);
						if (blockCount > 0) {
							mntPath = "/mnt/flash";
						}
					}

				}
			} catch (Exception e) {
			}
			// The empty catch above keeps whatever mntPath held when the exception hit, and that
			// value is what gets saved as the root.
			Editor editor = settings.edit();
			editor.putString(game4lol_ROOT_DIR, mntPath);
			editor.commit();
		}

		String downloadDir = mntPath + context.getString(R.string.game4lol_downloadDir);
		System.setProperty("game4lol.downloadDir", downloadDir);
		PreferenceSetting.downloadDir = downloadDir;
	}

	/**
	 * Stores the given root under KS_ROOT_DIR and publishes root plus suffix as the general path
	 * does, with no separator inserted and no probing.
	 */
	public static void setDownloadDir(Context context, String downloadPath) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = settings.edit();
		editor.putString(KS_ROOT_DIR, downloadPath);
		editor.commit();
		String downloadDir = downloadPath + context.getString(R.string.game4lol_downloadDir);
		System.setProperty("game4lol.downloadDir", downloadDir);
		PreferenceSetting.downloadDir = downloadDir;
	}

	/**
	 * 返回系统属性中保存的媒体文件目录
	 * 
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public static String getMediaFileDir() {
		String mFileDir = System.getProperty("game4lol.downloadDir.mediaFileDir");
		Log.v(TAG, "get downloadRootDir = " + mFileDir);
		return System.getProperty("game4lol.downloadDir.mediaFileDir");
	}

	/**
	 * Normalises the path so it ends with the resource suffix exactly once. With a suffix of the
	 * form "/dl/": "/sdcard" becomes "/sdcard/", does not end with the suffix, loses that slash
	 * and becomes "/sdcard/dl/". "/sdcard/dl" becomes "/sdcard/dl/" and is kept.
	 */
	public static void setMediaFileDir(Context context, String mediaFileDirString) {
		String dDir = null;
		if (mediaFileDirString == null) {
			String defaultStorage = "/mnt/";
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				defaultStorage = Environment.getExternalStorageDirectory()
						.toString();
			}
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A null argument falls back to the user setting under setting_download_dir_key, which
			// defaults to external storage when mounted and "/mnt/" otherwise.
			dDir = settings.getString(
					context.getString(R.string.setting_download_dir_key),
					defaultStorage);
		} else {
			dDir = mediaFileDirString;
		}
		if (!dDir.endsWith("/")) {
			dDir = dDir + "/";
		}
		if (!dDir.endsWith(context.getString(R.string.game4lol_downloadDir))) {
			// dDir always ends with "/" here, so exactly one trailing slash is dropped before the
			// suffix is appended.
			if(dDir.endsWith("/"))
				dDir = dDir.substring(0, dDir.lastIndexOf("/"));
			dDir = dDir + context.getString(R.string.game4lol_downloadDir);
		}
		System.setProperty("game4lol.downloadDir.mediaFileDir", dDir);
		mediaFileDir = dDir;
		Log.v(TAG, "set downloadRootDir = " + dDir);
	}

	@SuppressWarnings("unchecked")
	public static Map getSharedPreferences(Context app, String preferName) {
		SharedPreferences settings = app.getSharedPreferences(preferName,
				Activity.MODE_PRIVATE);
		Map allNetworkInfo = settings.getAll();
		return allNetworkInfo;
	}

	public static String getSharedPreferences(Context app, String preferName,
			String key) {
		SharedPreferences settings = app.getSharedPreferences(preferName,
				Activity.MODE_PRIVATE);
		// Null when the key is absent; if a non-string value is stored under the key, getString
		// throws ClassCastException.
		return settings.getString(key, null);
	}

	public static void setSharedPreferences(Context app, String preferName,
			String key, String value) {
		SharedPreferences settings = app.getSharedPreferences(preferName,
				Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void removeSharedPreferences(Context app, String preferName,
			String key) {
		SharedPreferences settings = app.getSharedPreferences(preferName,
				Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void clearSharedPreferences(Context app, String preferName) {
		SharedPreferences settings = app.getSharedPreferences(preferName,
				Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	public static boolean preferenceManagerContains(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.contains(key);
	}

	public static void setPreferenceManagerValue(Context context, String key,
			boolean value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setPreferenceManagerValue(Context context, String key,
			String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean checkStorage() {
		getDownloadDir();
		getMediaFileDir();

		return true;
	}
	
	/**
	 * 媒体文件目录可写、是目录且剩余空间至少1G时返回true
	 */
	public static boolean checkStorage4TV(){
		// True when either path is null or blank, so nothing is checked. Otherwise the media dir
		// is created if missing and must be a writable directory with at least 1 GiB available.
		// Any exception, including a path StatFs rejects, leaves the result false.
		boolean result = false;
		String downloadDir = PreferenceSetting.getDownloadDir();
		String mediaFileDir = PreferenceSetting.getMediaFileDir();
		if (downloadDir != null && downloadDir.trim().length() > 0
				&& mediaFileDir != null && mediaFileDir.trim().length() > 0) {
			File f = new File(downloadDir);
			File mf = new File(mediaFileDir);
			try {
				if (!mf.exists()) {
					mf.mkdirs();
				}
				StatFs msf = new StatFs(mf.getAbsolutePath());
				Log.v(TAG, " sf.getBlockCount() = " + msf.getBlockCount());

				// The long cast keeps blocks × size from overflowing int: 262144 × 4096 =
				// 1073741824 bytes (1 GiB), which passes. This uses available blocks, not the
				// total block count.
				if (((long) msf.getAvailableBlocks() * msf.getBlockSize() < 1073741824L || !mf.canWrite() || !mf.isDirectory())) {
				} else {
					result = true;
				}
			} catch (Exception e) {
			}
		}else {
			result = true;
		}
		return result;
	}
}
