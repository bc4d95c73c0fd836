/*
 * Shows a pull-to-refresh grid of video entries and opens the tapped one in VideoViewActivity.
 * onCreate sets the "listsvideo" action. onCreateView binds a VideoAdapter over the inherited
 * newsList and resets initCreateView and initAdv before initList. Only a pull from the top resets
 * paging before refresh(). adapterNotify redraws the grid and ends the refresh indicator.
 */
package com.meldatec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meldatec.R;
import com.meldatec.VideoViewActivity;
import com.meldatec.adapter.VideoAdapter;

public class VideoFragment extends BaseFragment
{
	protected static final String TAG = "VideoFragment";
	public PullToRefreshGridView mPullRefreshGridView;
	protected GridView myGrid;
	protected LayoutInflater mInflater;
	protected VideoAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		initFragment();
		// Set before super.onCreate, so the base onCreate already sees "listsvideo".
		this.action = "listsvideo";
		super.onCreate(savedInstanceState);		
	}
	
	@Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.video_list_refresh, null);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.video_refresh_grid);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					public void onRefresh(PullToRefreshBase<GridView> refreshView)
					{
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull from the top restarts at page 1 with both flags reset; a pull
						// from the bottom keeps page, so refresh() continues from there.
						if(mPullRefreshGridView.isHeaderShown()){
							page = 1;
							initAdv = 0;
							initCreateView = 1;
						}
						refresh();
					}
				});
		// BOTH turns on pulling from the top and the bottom of the grid.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		myGrid = mPullRefreshGridView.getRefreshableView();
		registerForContextMenu(myGrid);
        footer = View.inflate(activity, R.layout.listfooter, null);
		initData();
		
		// Shares newsList with the refresh cycle, so adapterNotify shows whatever that list now
		// holds.
		mAdapter = new VideoAdapter(activity, newsList);
		myGrid.setAdapter(mAdapter);
		
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				jumbView();
				Intent intentZb = new Intent(activity, VideoViewActivity.class); 
				Log.i("tag","---->1"+position);
				// Grid positions map straight to adapter indices, so cell 0 sends item 0's id.
				intentZb.putExtra("id", mAdapter.getItem(position).getId());
				startActivity(intentZb);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		Log.i("tag","---->onCreateView_refresh");
		initCreateView = 1;
		// Matches the state set by a pull from the top, so initList begins as a first load.
		initAdv = 0;
		initList();
		
		return view;
	}
	
	protected void adapterNotify(){
		// Redraws cells from newsList, then ends the refresh so the indicator hides.
		mAdapter.notifyDataSetChanged();
		mPullRefreshGridView.onRefreshComplete();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
