/*
 * setParam stores the content row, both shade images and the screen width and sets the shades at
 * once; each later scroll sets them again from the new offset. Until setParam runs, content is
 * null and scrolling changes no shade.
 */
package com.meldatec.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The channel tab strip: shows the left or right shade while the strip can still scroll that way.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView shadeLeft;
	private ImageView shadeRight;
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft, ImageView shadeRight,
			LinearLayout moreColumns, RelativeLayout column) {
		this.screenWidth = screenWidth;
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		updateShade(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	private void updateShade(int scrollX) {
		if (content == null) {
			return;
		}
		shadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// With content 1500 px wide, a 1080 px screen and scrollX 420, 1500 - 420 = 1080 is not
		// above 1080, so the right shade hides at the far end.
		shadeRight.setVisibility(content.getMeasuredWidth() - scrollX > screenWidth ? View.VISIBLE : View.GONE);
	}
}
