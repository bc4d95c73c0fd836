/*
 * Same binding as NewsAdapter with rows inflated from video_row, which needs a txtTitle view.
 */
package com.meldatec.adapter;

import android.content.Context;

import com.meldatec.R;
import com.meldatec.bean.NewsEntity;

import java.util.ArrayList;

public class VideoAdapter extends NewsAdapter {

	public VideoAdapter(Context context, ArrayList<NewsEntity> items) {
		super(context, items, R.layout.video_row);
	}
}
