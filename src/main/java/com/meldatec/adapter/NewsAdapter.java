/*
 * Inflates each row from the layout id its constructor picks, then fills the title and, if the
 * layout has a videoImg view and the entity a nonempty thumb, loads the thumbnail through the
 * shared ImageLoader.
 */
package com.meldatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatec.R;
import com.meldatec.bean.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 新闻列表适配器: one row per NewsEntity with its title and, where the row layout has a picture,
 * its thumbnail. The other list adapters differ only in their row layout.
 */
public class NewsAdapter extends ArrayAdapter<NewsEntity> {
	/**
	 * Every row layout used here needs a txtTitle view; videoImg may be absent.
	 */
	private final int rowLayout;

	public NewsAdapter(Context context, ArrayList<NewsEntity> items) {
		this(context, items, R.layout.news_row);
	}

	/**
	 * Protected, so only subclasses pick another layout.
	 */
	protected NewsAdapter(Context context, ArrayList<NewsEntity> items, int rowLayout) {
		super(context, rowLayout, items);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; all rows of one adapter come from the same rowLayout, so
		// its views match.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		NewsEntity news = getItem(position);
		TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		txtTitle.setText(news.getTitle());
		ImageView videoImg = (ImageView) v.findViewById(R.id.videoImg);
		// 占位行没有缩略图
		if (videoImg != null && news.getThumb() != null && news.getThumb().length() > 0) {
			ImageLoader.getInstance().displayImage(news.getThumb(), videoImg);
		}
		return v;
	}
}
