/*
 * Tests the keyword search list against the local test server. The expected rows are fetched
 * straight from the list API with the same keyword and page. ChannelListTest's ids and shown turn
 * the response and the list into comparable id lists. Pulling from the end appends the next page.
 * Pulling from the start reloads page 1. A page past the end, a failed request and a keyword with
 * no match each leave the rows in a defined state. Each row opens the detail screen that its catid
 * selects.
 */
package com.meldatec;

import static com.meldatec.AppTestSupport.API;
import static com.meldatec.AppTestSupport.fetch;
import static com.meldatec.AppTestSupport.idleUntil;
import static com.meldatec.AppTestSupport.nextStarted;
import static com.meldatec.AppTestSupport.pull;
import static com.meldatec.ChannelListTest.ids;
import static com.meldatec.ChannelListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search results for a keyword, paged, each row opening the detail its catid names. */
@RunWith(RobolectricTestRunner.class)
public class SearchListsTest {
	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
	}

	@Test
	public void searchResults() throws Exception {
		// The keyword is URL-encoded as UTF-8 and the page number is appended, so url + 1 asks for
		// page 1.
		String tag = "冠军", url = API + "&a=allLists&typeid=1&catid=6&k=" + URLEncoder.encode(tag, "UTF-8") + "&page=";
		SearchListsActivity screen = AppTestSupport.start(SearchListsActivity.class, new Intent().putExtra("tag", tag));
		assertEquals(tag, ((TextView) screen.findViewById(R.id.headTitle)).getText().toString());
		List<Integer> first = ids(fetch(url + 1)), both = ids(fetch(url + 1), fetch(url + 2));
		PullToRefreshListView view = screen.findViewById(R.id.pull_refresh_list);
		ListView rows = view.getRefreshableView();
		assertTrue(idleUntil(() -> shown(rows).equals(first)));
		// A pull from the end appends page 2 to the page 1 rows.
		pull(view, false);
		assertTrue(idleUntil(() -> shown(rows).equals(both)));
		// past the end: the toast, the rows stay
		pull(view, false);
		assertTrue(idleUntil(() -> !view.isRefreshing()));
		assertEquals(ChannelListTest.END, ShadowToast.getTextOfLatestToast());
		assertEquals(both, shown(rows));
		// each row (below the list's header row) opens the detail its catid names, with its id
		JSONArray results = new JSONObject(fetch(url + 1)).getJSONArray("lists");
		JSONArray more = new JSONObject(fetch(url + 2)).getJSONArray("lists");
		for (int i = 0; i < more.length(); i++) {
			results.put(more.get(i));
		}
		for (int i = 0; i < results.length(); i++) {
			String catid = results.getJSONObject(i).getString("catid");
			// catid 11 opens the show detail, 3 the photo detail, 13 the video detail, and any
			// other value the news detail.
			Class<?> detail = catid.equals("11") ? ShowViewActivity.class : catid.equals("3") ? PhotoViewActivity.class
					: catid.equals("13") ? VideoViewActivity.class : NewsViewActivity.class;
			// Item positions count the header rows, so the header count is added to reach data row
			// i.
			rows.performItemClick(null, rows.getHeaderViewsCount() + i, 0);
			Intent open = nextStarted(screen);
			assertEquals(detail.getName(), open.getComponent().getClassName());
			assertEquals(results.getJSONObject(i).getInt("id"), open.getIntExtra("id", 0));
		}
		// from the top: page 1 again, then page 2 after it
		pull(view, true);
		assertTrue(idleUntil(() -> shown(rows).equals(first)));
		pull(view, false);
		assertTrue(idleUntil(() -> shown(rows).equals(both)));
	}

	@Test
	public void failedPullEndsTheRefreshAndKeepsTheRows() throws Exception {
		SearchListsActivity screen = AppTestSupport.start(SearchListsActivity.class, new Intent().putExtra("tag", "冠军"));
		PullToRefreshListView view = screen.findViewById(R.id.pull_refresh_list);
		assertTrue(idleUntil(() -> !shown(view.getRefreshableView()).isEmpty()));
		List<Integer> rows = shown(view.getRefreshableView());
		// With the server down, the pull's request fails.
		AppTestSupport.stopServer();
		try {
			pull(view, false);
			assertTrue(idleUntil(() -> !view.isRefreshing()));
			assertEquals(rows, shown(view.getRefreshableView()));
		} finally {
			// Restarts the server even when an assertion above fails.
			AppTestSupport.startServer();
		}
	}

	@Test
	public void keywordWithNoMatchLeavesNoRow() {
		SearchListsActivity screen = AppTestSupport.start(SearchListsActivity.class, new Intent().putExtra("tag", "no such keyword"));
		ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(idleUntil(() -> ChannelListTest.END.equals(ShadowToast.getTextOfLatestToast())));
		// The adapter count includes header and footer views. Taking them away leaves only the
		// result rows.
		assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}
}
