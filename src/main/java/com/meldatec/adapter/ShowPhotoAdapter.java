/*
 * Same binding as NewsAdapter with rows inflated from show_photo_row, which needs a txtTitle view.
 */
package com.meldatec.adapter;

import android.content.Context;

import com.meldatec.R;
import com.meldatec.bean.NewsEntity;

import java.util.ArrayList;

public class ShowPhotoAdapter extends NewsAdapter {

	public ShowPhotoAdapter(Context context, ArrayList<NewsEntity> items) {
		super(context, items, R.layout.show_photo_row);
	}
}
