/*
 * Parses a JSON article response in complete(): the HTML body goes into a WebView, and the
 * related-items array becomes NewsList rows shown through RelAdapter. A comment toolbar is then
 * attached using the response's cySid, title and share URL. Tapping a related row opens
 * NewsViewActivity for that row's numeric id. initData() must run before complete(), because
 * complete() refills the list that initData() creates.
 */
package com.meldatec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatec.base.ViewActivity;
import com.meldatec.dao.NewsList;
import com.meldatec.tool.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends ViewActivity {
	/**
	 * HTML read from the response's data_text key, kept after it is loaded into the WebView.
	 */
	private String htmlLinkText = "";
	
	private String cySid = "";
	
	private ListView rel_list;
	private RelAdapter relAdapter;
	public ArrayList<NewsList> relListData;
	
	JSONArray filterarray;
	
	private RelativeLayout newscontent;
	private WebView webview;
	
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.news_show);
        
	}

	public void initData(){
        // Starts from the blank list supplied by Constants; complete() later empties and refills
        // this same object rather than replacing it.
        relListData = Constants.getBlankNewsList();
        
    }
	
	/**
	 * @param content
	 * 重写complet方法
	 */
	@Override
	public void complete(String content){
		try
		{
			Log.i("tag", "---->NewsViewActivity1");
			// Every getString/getJSONArray below throws JSONException when its key is absent,
			// which jumps to the catch block and skips the remaining steps; fields assigned before
			// that point keep their new values.
			JSONObject jsonObject = new JSONObject(content);
			Log.i("tag", "---->NewsViewActivity2");
			
			htmlTitle = jsonObject.getString("title");
			shareUrl = jsonObject.getString("shareUrl");
			
			
			htmlLinkText = jsonObject.getString("data_text");
			Log.i("tag", "---->NewsViewActivity3"+htmlLinkText);
			
			webview.loadDataWithBaseURL(null,htmlLinkText,"text/html", "utf-8", null);
			
			filterarray = jsonObject.getJSONArray("relList");
			ArrayList<NewsList> dataList = Constants.getJson2NewsList(filterarray);
			// Removing the list from itself empties it in place, so the adapter built over this
			// same object sees the new rows after notifyDataSetChanged().
			relListData.removeAll(relListData);
			relListData.addAll(dataList);
			relAdapter.notifyDataSetChanged();
			
			cySid= jsonObject.getString("cySid");
			cyanSdk.addCommentToolbar(this, cySid, htmlTitle, shareUrl);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	//相关新闻 adapter自定义
			private class RelAdapter extends ArrayAdapter<NewsList> {
				ArrayList<NewsList> items;
				
				private RelAdapter(Context context, int textViewResourceId, ArrayList<NewsList> items)
				{
					super(context, textViewResourceId, items);
					this.items = items;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					View v = convertView;
					
					// A row layout is inflated only when there is no recycled view to reuse.
					if (v == null)
					{
						LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = inflater.inflate(R.layout.rel_news_row, null);
					}
					
					final NewsList list = items.get(position);
					if (list != null)
					{
						TextView titleBtn = (TextView) v.findViewById(R.id.titleBtn);
						titleBtn.setText(list.getTitle());
					}
					
					
					// The listener is replaced on every bind, so a recycled row always opens the
					// item now at this position rather than the one it showed before.
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Log.i("tag", "---->advNewsIdv"+Integer.parseInt(list.getId()));
							Intent intent = new Intent(getApplicationContext(), NewsViewActivity.class);   
							// getId() is a string; Integer.parseInt throws NumberFormatException
							// unless it is a whole number, e.g. "105" is passed on as 105.
							intent.putExtra("id", Integer.parseInt(list.getId()));//新闻ID
						    startActivity(intent);
						    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					});
					
					return v;
				}
			}
}
