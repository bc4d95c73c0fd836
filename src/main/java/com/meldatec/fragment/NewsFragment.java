/*
 * Shows a pull-to-refresh list of news entries and opens the tapped entry in NewsViewActivity.
 * onCreate sets the "listsnews" action. onCreateView builds the list with a footer row, binds a
 * NewsAdapter over the inherited newsList and then calls initList. A pull from the top resets the
 * paging state before refresh(), while a pull from the bottom keeps it. adapterNotify ends each
 * refresh cycle.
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
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldatec.NewsViewActivity;
import com.meldatec.R;
import com.meldatec.adapter.NewsAdapter;

public class NewsFragment extends BaseFragment
{
	protected static final String TAG = "NewsFragment";

	protected PullToRefreshListView mPullRefreshListView;

	protected ListView myList;
	protected LayoutInflater mInflater;
	protected NewsAdapter mAdapter;
	protected int advNewsId;
	
	/**
	 * Offset from ListView positions to adapter indices, because the first list row is not an
	 * adapter item: position 1 maps to item 0.
	 */
	private int step = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// action is assigned before super.onCreate, so it already holds "listsnews" while the base
		// onCreate runs.
		initFragment();
		this.action = "listsnews";
		Log.i("tag","---->1000");
		super.onCreate(savedInstanceState);		
	}
	
	@Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        Log.i("tag","---->1001");
        super.onAttach(activity);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_item1, null);
		Log.i("tag","---->1002");
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView)
					{
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// True for a pull from the top, which restarts at page 1 and resets both
						// load flags; a pull from the bottom skips this, so refresh() keeps the
						// current page.
						if(mPullRefreshListView.isHeaderShown()){
							page = 1;
							initAdv = 0;
							initCreateView = 1;
						}
						refresh();
					}
				});
		// BOTH allows pulls at either end, and the listener's header check tells them apart.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myList = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(myList);
		// 为ListView加载底部动态栏
        footer = View.inflate(activity, R.layout.listfooter, null);     
        myList.setFooterDividersEnabled(false);//去掉FooterView上边界的线条
        myList.addFooterView(footer);
		initData();
		
		// Built after initData() over the shared newsList, so changes to that list appear once
		// adapterNotify runs.
		mAdapter = new NewsAdapter(activity, newsList);
		myList.setAdapter(mAdapter);
		
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{					
					jumbView();
					Intent intentZb = new Intent(activity, NewsViewActivity.class); 
					Log.i("tag","---->1"+position);
					Log.i("tag","---->2"+id);
					// The footer row below the list opens nothing.
					if (position - step >= mAdapter.getCount()) {
						return;
					}
					intentZb.putExtra("id", mAdapter.getItem(position-step).getId());
					startActivity(intentZb);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		Log.i("tag","---->onCreateView_refresh");
		initCreateView = 1;
		// Runs after mAdapter is set, so a refresh that ends in adapterNotify finds it ready.
		initList();
		return view;
	}
	
	/**
	 * Redraws rows from newsList, then clears the pull-to-refresh indicator so a new pull can
	 * start.
	 */
	protected void adapterNotify(){
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
