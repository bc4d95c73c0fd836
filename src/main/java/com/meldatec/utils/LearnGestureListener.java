/*
 * On a long press, checks the database for the current picture's id and, if it is not saved yet,
 * asks before downloading it into the photo folder on external storage and recording it with its
 * local path.
 */
package com.meldatec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.meldatec.R;
import com.meldatec.dao.DlPicItem;
import com.meldatec.db.SQLOperateImpl;

/**
 * Gestures on the photo pager: a long press offers to save the picture on screen, which the
 * activity hands in with setItem before each touch.
 */
public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
	public Activity activity;
	private DlPicItem item;

	public LearnGestureListener(Activity activity, DlPicItem item) {
		this.activity = activity;
		this.item = item;
	}

	public void setItem(DlPicItem item) {
		this.item = item;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Copied to a final local, so the dialog saves the picture that was current at the press
		// even if setItem runs before the button is tapped.
		final DlPicItem pic = item;
		final SQLOperateImpl sql = new SQLOperateImpl(activity);
		if (sql.IsDlPicExist(pic.getId())) {
			Toast.makeText(activity, "图片已经保存", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("保存这张图片？")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The storage root has no trailing slash, so the wrestle_photo_download
						// string supplies the separators around the folder; with url ".../a.png"
						// the file name is "a.png".
						String rawpath = SdCardUtils.getSdcardPath(activity) + activity.getString(R.string.wrestle_photo_download)
								+ StringUtil.getFileNameFromUrl(pic.getUrl());
						DownloadUtil util = new DownloadUtil();
						util.activity = activity;
						util.startdownload(activity, pic.getUrl(), rawpath);
						// The database row and the toast are written as soon as the download
						// starts, not when it ends.
						pic.setRawpath(rawpath);
						sql.addDownloadPic(pic);
						Toast.makeText(activity, "图片保存到" + rawpath, Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}
}
