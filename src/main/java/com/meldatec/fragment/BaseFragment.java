package com.meldatec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldatec.R;
import com.meldatec.bean.NewsEntity;
import com.meldatec.tool.Constants;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base list fragment that pages through one server action and collects the rows into newsList.
 * Subclasses set action and override adapterNotify to redraw.
 */
public class BaseFragment extends Fragment {

    public int page = 1;
    public long mPauseTime;
    protected Activity activity;
    public boolean load = true;
    public ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
    public String action;
    protected TextView notify_view_text;
    protected int initAdv = 1;
    protected int initCreateView = 1;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    protected LayoutInflater inflater = null;
    protected ImageView advButton;
    protected TextView advLable;
    protected View header;
    protected View footer;
    public String param;
    protected String initContent = "";
    Handler handlerRel;

    Runnable runnableRel = new Runnable() {
        public void run() {
        }
    };

    public static final int SET_NEWSLIST = 0;
    protected String text;
    protected int channel_id;

    /**
     * Reads the arguments the host activity attached. With no arguments, text and param are empty
     * and channel_id is 0. activity should be assigned before this runs, because the inflater is
     * taken from it.
     */
    protected void initFragment() {
        Bundle args = getArguments();
        text = args != null ? args.getString("text") : "";
        param = args != null ? args.getString("param") : "";
        channel_id = args != null ? args.getInt("id", 0) : 0;
        inflater = LayoutInflater.from(activity);
        page = 1;
        mPauseTime = System.currentTimeMillis();
    }

    /**
     * Fetches the first page only when no answer has come yet. A rebuilt view keeps the rows and
     * the next page it had, so nothing is replayed and the next answer appends.
     */
    public void initList() {
        if (TextUtils.isEmpty(initContent)) {
            refresh();
        } else {
            initCreateView = 0;
        }
    }

    public void refresh() {

        handlerRel = new Handler();
        handlerRel.postDelayed(runnableRel, 10 * 1000);

        load = false;
        // param is appended raw after "&", so it must already be query pairs. For example, page 2
        // gives "...&a=<action>&page=2&<param>".
        String url = getResources().getString(R.string.app_url) + "index.php?m=app&c=" + getResources().getString(R.string.app_url_controller) + "&siteid=1&a=" + action + "&page=" + page + "&" + param;
        Log.i("tag", "---->url" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.i("BaseFragment", "---->content" + content);
                // Stored before parsing so that initList knows this page has had an answer.
                initContent = content;
                complete(content);
            }

            public void onStart() {
                super.onStart();
                Log.d("onStart", "---->onStart");
            }

            public void onFailure(Throwable error) {
                super.onFailure(error);
                Log.d("onFailure", "---->onFailure");
                // Ends the pull and keeps the rows as they are.
                handler.sendEmptyMessage(2);
            }

            public void onFinish() {
                super.onFinish();
                Log.d("onFinish", "---->onFinish");
            }
        });
    }

    /**
     * A body shorter than 30 characters counts as the end of the list. A non-empty batch advances
     * page by one and appends its rows. A parse error logs and ends the pull; load stays false.
     */
    public void complete(String content) {
        Log.i("tag", "---->complete");
        Message msg = new Message();
        if (content.length() < 30) {
            // activity, not getActivity(): the answer may come after the page has been detached.
            Toast.makeText(activity, "已经加载到最底部", Toast.LENGTH_LONG).show();
            // An empty first page empties the list too.
            if (initCreateView == 1) {
                newsList.removeAll(newsList);
            }
            // Any what other than SET_NEWSLIST leaves load false, but the handler still calls
            // adapterNotify.
            msg.what = 2;
            handler.sendMessage(msg);
        } else {

            try {
                JSONObject json = new JSONObject(content);
                JSONArray filterarray = json.getJSONArray("lists");
                ArrayList<NewsEntity> dataInfo = Constants.getJson2List(filterarray);
                if (dataInfo == null || dataInfo.size() == 0) {
                    if (initCreateView == 1) {
                        newsList.removeAll(newsList);
                    }
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    msg.what = SET_NEWSLIST;
                    if (initCreateView == 1) {
                        Log.i("tag", "---->initCreateView" + initCreateView);
                        initCreateView = 0;
                        // The list is cleared in place, so an adapter holding this same instance
                        // sees the first batch replace the old rows.
                        newsList.removeAll(newsList);
                    }
                    page++;
                    newsList.addAll(dataInfo);
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
        }
    }

    public void advLoad(int advId, String advTitle, String advImg) {
    }

    public void initData() {
        // The loading row stands only until the first answer; a rebuilt view keeps the rows.
        if (TextUtils.isEmpty(initContent)) {
            newsList = Constants.getNewsList();
        }
    }

    protected void jumbView() {
    }

    protected void adapterNotify() {

    }

    /**
     * This Handler is bound to the looper of the thread that builds the fragment. Only
     * SET_NEWSLIST sets load back to true, and every message ends in adapterNotify.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    load = true;
                    break;
            }
            adapterNotify();
            super.handleMessage(msg);
        }
    };


    @Override
    //fragment销毁
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    //fragment暂停
    public void onPause() {
        // A pause keeps page. After more than 30 minutes away, onResume fetches the first page
        // again in place of the rows.
        mPauseTime = System.currentTimeMillis();
        Log.i("tag", "---->onPause" + page);
        Log.i("tag", "---->1004");
        super.onPause();
    }

    @Override
    //fragment激活
    public void onResume() {
        Log.i("tag", "---->1003");
        long awayTime = System.currentTimeMillis() - mPauseTime;
        // 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
        if (awayTime > 1000 * 60 * 30) {
            page = 1;
            initCreateView = 1;
            refresh();
        }
        super.onResume();
    }
}
