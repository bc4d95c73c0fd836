/*
 * Shows one photo set as swipeable pages. onCreate reads the int "id" extra, sets action and param
 * for catid 8, and calls refresh(). complete(String) parses a JSON object and keeps its "lists"
 * array as photo URLs. It then installs a pager adapter that makes one ImageView per URL, plus a
 * page listener that tracks the current page in nPageSelect and updates the "n/total" counter.
 * Touches on the pager go to a GestureDetector, and its listener is first handed a DlPicItem for
 * the page being shown.
 */
package com.meldatec;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldatec.adapter.VideoAdapter;
import com.meldatec.base.ViewActivity;
import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.DlPicItem;
import com.meldatec.tool.Constants;
import com.meldatec.utils.LearnGestureListener;
import com.meldatec.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewActivity extends ViewActivity implements View.OnTouchListener {
	private ArrayList<String> photo;
	private ListView rel_list;
	JSONArray filterarray;
	private int id;
	private String htmlLinkText = "";
	GestureDetector gd;
	private TextView topText;
	private VideoAdapter videoAdapter;
	public ArrayList<NewsEntity> videoList;
	private GridView video_grid;
	private RelativeLayout newscontent;
	DisplayImageOptions options;
	private RelativeLayout contenAd;

	private String cySid = "";
	private TextView headTitle;

	private int nPageSelect = 0;
	private int nPageSelectOld = 100000;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager pager = null;
	LearnGestureListener gestureListen = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_show);
		id = this.getIntent().getExtras().getInt("id");
		Log.i("tag", "---->advNewsId" + id);
		action = "photoshow";
		param = "catid=8&id=" + id;

		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText("图片");
		pager = (ViewPager) findViewById(R.id.photo_viewpager);
		topText = (TextView) findViewById(R.id.topText);
		contenAd = (RelativeLayout) findViewById(R.id.contenAd);
		cyConfing();
		refresh();
	}

	public void initData() {
		videoList = Constants.getNewsList();
	}

	@Override
	public void complete(String content) {
		try {
			Log.i("tag", "---->complete");
			JSONObject jsonObject = new JSONObject(content);
			htmlTitle = jsonObject.getString("title");
			shareUrl = jsonObject.getString("shareUrl");
			cySid = jsonObject.getString("cySid");
			if (!TextUtils.isEmpty(jsonObject.getString("contentAd"))) {
				contenAd.setVisibility(View.VISIBLE);
				ad(contenAd, jsonObject.getString("contentAd"));
			}
			JSONArray filterarray = jsonObject.getJSONArray("lists");
			Log.i("tag", "---->complete");
			photo = StringUtil.jsonArray2StringArray(filterarray);
			// The counter starts on page one before any swipe; for five URLs it reads "1/5".
			topText.setText("1" + "/" + photo.size());
			Log.i("tag", "---->complete1" + photo.size());

			// The adapter is built only here, after photo holds the URLs, because getCount and
			// instantiateItem read photo directly.
			pager.setAdapter(new PhotoPagerAdapter());
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// nPageSelect is the state onTouch reads to choose which URL it hands to the
					// gesture listener; position 0 is shown as "1/N".
					nPageSelect = position;
					topText.setText((position + 1) + "/" + photo.size());
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					Log.i("tag", "---->83" + nPageSelect);
				}

			});

			// The listener starts with an empty DlPicItem; onTouch replaces it with one for the
			// current page before each event reaches the detector.
			DlPicItem item = new DlPicItem();
			gestureListen = new LearnGestureListener(this, item);
			gestureListen.activity = this;
			gd = new GestureDetector(this, gestureListen);
			// The touch listener is attached only after photo, gestureListen and gd are set, so
			// onTouch never runs without them.
			pager.setOnTouchListener(this);

			cyanSdk.addCommentToolbar(this, cySid, htmlTitle, shareUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a DlPicItem for the page being shown. Its id joins the set id and the page index as
	 * text, so set 42 on page 3 gives "423", and its URL is the photo entry at that index. The
	 * detector's result is returned as whether the touch was consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A set with no photo has no picture to save.
		if (photo.isEmpty()) {
			return false;
		}
		nPageSelectOld = nPageSelect;
		DlPicItem item = new DlPicItem();
		item.setId(String.valueOf(id) + nPageSelect);
		item.setUrl(photo.get(nPageSelect));
		gestureListen.setItem(item);
		return gd.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Back only closes the screen while the first photo is shown
		if (nPageSelect == 0) {
			finish();
		}
		Log.i("tag", "---->81");
	}

	/**
	 * Creates a new ImageView for each page and returns that view as the page key, so
	 * isViewFromObject is an identity check and destroyItem removes the same view. Pages are not
	 * reused, and each image loads through the shared imageLoader.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photo.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageLoader.displayImage(photo.get(position), imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
