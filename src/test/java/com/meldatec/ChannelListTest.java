/*
 * Drives the four channel list screens and their page fragments against the test server, comparing
 * the row ids each page shows with ids parsed from the server's own answers to the same requests.
 * Kinds repeats one walk per kind over the tab strip, paging, detail opening, search, the
 * all-channels dialog and back, plus the end-of-list and reload cycle. Rules holds single cases on
 * bad bodies, the end-of-list rule, empty and encoded searches, the half-hour reload, failures,
 * lifecycle and pages the pager drops. The static helpers turn a pager position into its fragment,
 * pull view and shown ids.
 */
package com.meldatec;

import static com.meldatec.AppTestSupport.API;
import static com.meldatec.AppTestSupport.fetch;
import static com.meldatec.AppTestSupport.idleUntil;
import static com.meldatec.AppTestSupport.nextStarted;
import static com.meldatec.AppTestSupport.pull;
import static com.meldatec.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.meldatec.bean.NewsEntity;
import com.meldatec.fragment.BaseFragment;
import com.meldatec.fragment.ListFragment;
import com.meldatec.fragment.NewsFragment;
import com.meldatec.fragment.PhotoFragment;
import com.meldatec.fragment.ShowFragment;
import com.meldatec.fragment.VideoFragment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The channel lists (ListFragment with one page fragment per tab) against the replacement server. */
@RunWith(Enclosed.class)
public class ChannelListTest {
	/**
	 * Toast text a page shows when a request returns the end-of-list body; several tests wait for
	 * exactly this text.
	 */
	static final String END = "已经加载到最底部";

	/** Walked once per kind: the tab request, page fragment, row action, detail screen and link name differ. */
	@RunWith(ParameterizedRobolectricTestRunner.class)
	public static class Kinds {
		@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
		public static List<Object[]> kinds() {
			// Columns: tab kind sent as tb=, list screen, expected page fragment class, page
			// action, and the detail screen a row opens.
			return Arrays.asList(new Object[][] {
					{ "news", NewsListActivity.class, NewsFragment.class, "listsnews", NewsViewActivity.class },
					{ "video", VideoListActivity.class, VideoFragment.class, "listsvideo", VideoViewActivity.class },
					{ "photo", PhotoListActivity.class, PhotoFragment.class, "listsphoto", PhotoViewActivity.class },
					{ "show", ShowListActivity.class, ShowFragment.class, "listsmatch", ShowViewActivity.class } });
		}

		private final String tb;
		private final Class<? extends ListFragment> type;
		private final Class<?> fragment;
		private final String action;
		private final Class<?> detail;

		public Kinds(String tb, Class<? extends ListFragment> type, Class<?> fragment, String action, Class<?> detail) {
			this.tb = tb;
			this.type = type;
			this.fragment = fragment;
			this.action = action;
			this.detail = detail;
		}

		@Before
		public void server() throws Exception {
			AppTestSupport.startServer();
		}

		/**
		 * Same shape as a page request: for action listsnews, n 2 and param "x=1" it fetches API +
		 * "&siteid=1&a=listsnews&page=2&x=1".
		 */
		private String page(String param, int n) throws Exception {
			return fetch(API + "&siteid=1&a=" + action + "&page=" + n + "&" + param);
		}

		@Test
		public void channelList() throws Exception {
			// The list screen is an Activity subclass despite the ListFragment name, as start
			// requires.
			ListFragment screen = start(type, null);
			// Each tab entry carries the title shown on the strip and the param its page appends.
			JSONArray tabs = new JSONObject(fetch(API + "&siteid=1&a=tabitem&tb=" + tb)).getJSONArray("lists");
			String param = tabs.getJSONObject(0).getString("param");
			// both is pages 1 and 2 in order, the rows expected after one pull up.
			List<Integer> first = ids(page(param, 1)), both = ids(page(param, 1), page(param, 2));
			ViewGroup strip = screen.findViewById(R.id.mRadioGroup_content);
			ViewPager pager = screen.findViewById(R.id.mViewPager);
			// Page 1 of the first tab loads with the screen, without a pull.
			assertTrue(idleUntil(() -> strip.getChildCount() == tabs.length() && shown(pager, 0).equals(first)));
			// One pager page per tab keeps strip and pager index-aligned.
			assertEquals(tabs.length(), pager.getAdapter().getCount());
			for (int i = 0; i < tabs.length(); i++) {
				assertEquals(tabs.getJSONObject(i).getString("title"), ((TextView) strip.getChildAt(i)).getText().toString());
				assertEquals(fragment, fragmentAt(pager, i).getClass());
			}
			// pulling up adds the next page; the row showing an item opens its detail with that id
			pull(pullView(pager, 0), false);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
			AdapterView<?> rows = pullView(pager, 0).getRefreshableView();
			int position = 0;
			// Header rows carry no NewsEntity, so the loop searches for the fifth server row,
			// both.get(4), rather than assume it sits at position 4.
			while (!(rows.getItemAtPosition(position) instanceof NewsEntity) || ((NewsEntity) rows.getItemAtPosition(position)).getId() != both.get(4)) {
				position++;
			}
			// A null view is enough to reach the list's item listener as a tap would.
			rows.performItemClick(null, position, 0);
			Intent open = nextStarted(screen);
			assertEquals(detail.getName(), open.getComponent().getClassName());
			assertEquals((int) both.get(4), open.getIntExtra("id", 0));
			int end = rows.getCount() - 1; // the footer row below a list (news, matches) opens nothing
			// Lists without a footer end on an entity row, and the check is skipped.
			if (!(rows.getItemAtPosition(end) instanceof NewsEntity)) {
				rows.performItemClick(null, end, 0);
				assertNull(nextStarted(screen));
			}
			// a tab moves the pager, the pager moves the highlighted tab
			strip.getChildAt(1).performClick();
			// The tab click moves the pager at once, before any idling.
			assertEquals(1, pager.getCurrentItem());
			// the pages now held load first
			assertTrue(idleUntil(() -> !shown(pager, tabs.length() - 1).isEmpty() && !shown(pager, tabs.length() - 1).contains(0)));
			pager.setCurrentItem(0);
			assertTrue(strip.getChildAt(0).isSelected() && !strip.getChildAt(1).isSelected());
			// the search box: an empty keyword only hints, a keyword reopens this kind with the tag
			View submit = screen.findViewById(R.id.searchSubmit);
			// Nothing typed yet, so this is the empty-keyword case.
			submit.performClick();
			assertEquals(screen.getString(R.string.search_hint_text), ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted(screen));
			((EditText) screen.findViewById(R.id.keywordEdit)).setText("冠军");
			submit.performClick();
			Intent search = nextStarted(screen);
			assertEquals(type.getName(), search.getComponent().getClassName());
			// URLEncoder percent-encodes the keyword as UTF-8 before it enters the query.
			JSONArray matching = new JSONObject(fetch(API + "&siteid=1&a=tabitem&tb=" + tb + "&tag=" + URLEncoder.encode("冠军", "UTF-8")))
					.getJSONArray("lists");
			List<Integer> hits = ids(page(matching.getJSONObject(0).getString("param"), 1));
			// Without this the search comparison below could pass on unfiltered rows.
			assertNotEquals(first, hits);
			// A fresh instance started with the search intent plays the screen the search opened.
			ViewPager found = start(type, search).findViewById(R.id.mViewPager);
			assertTrue(idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == matching.length()
					&& shown(found, 0).equals(hits)));
			// the all-channels dialog shows the server's links; one opens this kind at its column with its param
			screen.findViewById(R.id.openNav).performClick();
			assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog nav = ShadowAlertDialog.getLatestAlertDialog();
			WebView web = (WebView) ((ViewGroup) nav.getWindow().findViewById(R.id.nav_news_item_box)).getChildAt(0);
			String html = new JSONObject(fetch(API + "&siteid=1&a=tabitem&tb=all")).getString("content");
			// The dialog shows the server's content field verbatim.
			assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
			Matcher link = Pattern.compile("http://[^\"]*/" + type.getSimpleName().replace("Activity", "") + "/([^/]*)/1").matcher(html);
			assertTrue(link.find());
			// Calling the client's override is what a click inside the page does; linkJumb then
			// starts the list.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group());
			Intent column = nextStarted(screen);
			assertEquals(type.getName(), column.getComponent().getClassName());
			assertEquals(link.group(1), column.getStringExtra("param"));
			ListFragment at = start(type, column);
			ViewPager atPager = at.findViewById(R.id.mViewPager);
			List<Integer> second = ids(page(tabs.getJSONObject(1).getString("param"), 1));
			// Column 1 selects the second tab and loads its first page.
			assertTrue(idleUntil(() -> atPager.getCurrentItem() == 1 && shown(atPager, 1).equals(second)));
			assertTrue(((ViewGroup) at.findViewById(R.id.mRadioGroup_content)).getChildAt(1).isSelected());
			// back
			((ViewGroup) screen.findViewById(R.id.headTitle).getParent()).getChildAt(0).performClick();
			// The first child of the title's parent is the back control, so that tap closes the
			// screen.
			assertTrue(screen.isFinishing());
		}

		/** Past the end the toast shows and the rows stay; a pull from the top starts again at page 1, then page 2. */
		@Test
		public void endOfListAndReload() throws Exception {
			ListFragment screen = start(type, null);
			String param = new JSONObject(fetch(API + "&siteid=1&a=tabitem&tb=" + tb)).getJSONArray("lists").getJSONObject(0).getString("param");
			List<Integer> first = ids(page(param, 1)), both = ids(page(param, 1), page(param, 2));
			ViewPager pager = screen.findViewById(R.id.mViewPager);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(first)));
			PullToRefreshAdapterViewBase<?> view = pullView(pager, 0);
			pull(view, false);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
			// Counting toasts proves the end message is new, not left from an earlier pull.
			int toasts = ShadowToast.shownToastCount();
			// With the server's data this pull goes past the last page and gets the end-of-list
			// answer.
			pull(view, false);
			assertTrue(idleUntil(() -> !view.isRefreshing()));
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(END, ShadowToast.getTextOfLatestToast());
			assertEquals(both, shown(pager, 0));
			// A pull from the top resets to page 1 and replaces the rows instead of appending.
			pull(view, true);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(first)));
			// The next bottom pull asks for page 2 again, so the page counter was reset too.
			pull(view, false);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Rules {
		/** The news list with a tab request the server answers with a body that is not JSON. */
		public static class BadTabs extends NewsListActivity {
			@Override
			public void tabItem() {
				// Set before super.tabItem, so the inherited request goes to a detail action whose
				// body is not a tab list.
				tabUrl = API + "&siteid=1&a=shownews&id=999";
				super.tabItem();
			}
		}

		@Before
		public void server() throws Exception {
			AppTestSupport.startServer();
		}

		@Test
		public void tabBodyThatFailsToParseLeavesNoTabs() {
			BadTabs screen = start(BadTabs.class, null);
			ViewPager pager = screen.findViewById(R.id.mViewPager);
			// An adapter is installed even after the failure, just with zero pages.
			assertTrue(idleUntil(() -> pager.getAdapter() != null));
			assertEquals(0, pager.getAdapter().getCount());
			assertEquals(0, ((ViewGroup) screen.findViewById(R.id.mRadioGroup_content)).getChildCount());
		}

		/** The end of the list is a body under 30 characters, whatever it holds; a longer empty page ends silently. */
		@Test
		public void endOfListIsABodyUnder30Characters() throws Exception {
			ViewPager pager = start(NewsListActivity.class, null).findViewById(R.id.mViewPager);
			assertTrue(idleUntil(() -> shown(pager, 0).size() > 1));
			List<Integer> rows = shown(pager, 0);
			BaseFragment page = (BaseFragment) fragmentAt(pager, 0);
			int toasts = ShadowToast.shownToastCount();
			// This body is 29 characters, one under 30, so it counts as the end of list and
			// toasts.
			page.complete("{\"lists\":[],\"note\":\"0123456\"}");
			// Same shape at 30 characters: an empty list that ends with no toast.
			page.complete("{\"lists\":[],\"note\":\"01234567\"}");
			// Runs whatever complete posted before the toasts are counted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(END, ShadowToast.getTextOfLatestToast());
			assertEquals(rows, shown(pager, 0));
		}

		/** A channel search whose tab has no match leaves that tab with no row. */
		@Test
		public void searchedTabWithNoMatchShowsNoRow() throws Exception {
			// The tag extra alone makes the screen a search; the server has no match for tab 1.
			ListFragment screen = start(VideoListActivity.class, new Intent().putExtra("tag", "冠军"));
			ViewPager pager = screen.findViewById(R.id.mViewPager);
			String empty = new JSONObject(fetch(API + "&siteid=1&a=tabitem&tb=video&tag=" + URLEncoder.encode("冠军", "UTF-8")))
					.getJSONArray("lists").getJSONObject(1).getString("param");
			// Checks the server side first: tab 1's page 1 has no rows for this keyword.
			assertEquals(new ArrayList<>(), ids(fetch(API + "&siteid=1&a=listsvideo&page=1&" + empty)));
			assertTrue(idleUntil(() -> END.equals(ShadowToast.getTextOfLatestToast())));
			shadowOf(Looper.getMainLooper()).idle();
			// Tab 1's page exists because the pager keeps the page beside the current one, and it
			// holds no row.
			assertEquals(new ArrayList<>(), shown(pager, 1));
		}

		/** A channel search for a keyword with an ampersand finds the rows the server has for it. */
		@Test
		public void searchedKeywordWithAnAmpersandShowsItsRows() throws Exception {
			// Unencoded, "&" would end the tag early in a query string, so the rows match only if
			// the screen's request carries the whole keyword.
			String tag = "Storm & Blaze";
			ViewPager pager = start(NewsListActivity.class, new Intent().putExtra("tag", tag)).findViewById(R.id.mViewPager);
			String param = new JSONObject(fetch(API + "&siteid=1&a=tabitem&tb=news&tag=" + URLEncoder.encode(tag, "UTF-8")))
					.getJSONArray("lists").getJSONObject(0).getString("param");
			List<Integer> hits = ids(fetch(API + "&siteid=1&a=listsnews&page=1&" + param));
			// Guards the test: with no rows for this tag, two empty lists would match trivially.
			assertFalse(hits.isEmpty());
			assertTrue(idleUntil(() -> shown(pager, 0).equals(hits)));
		}

		/** Back after more than 30 minutes, a page shows its first page afresh, and a pull adds the second. */
		@Test
		public void backAfterHalfAnHourAPageStartsAgainAtPage1() throws Exception {
			// A controller, not start, so the same activity can be paused and resumed.
			ActivityController<NewsListActivity> list = Robolectric.buildActivity(NewsListActivity.class).setup();
			ViewPager pager = list.get().findViewById(R.id.mViewPager);
			List<Integer> first = newsRows(0, 1), both = newsRows(0, 2);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(first)));
			pull(pullView(pager, 0), false);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
			list.pause();
			// The looper clock advances 31 minutes, one past the half hour, while the screen is
			// paused.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
			list.resume();
			assertTrue(idleUntil(() -> shown(pager, 0).equals(first)));
			pull(pullView(pager, 0), false);
			// The counter restarted with page 1, so this pull brings page 2, not page 3.
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
		}

		/** A failed pull ends and keeps the rows; the end of the list answered after the screen is gone throws nothing. */
		@Test
		public void failedPullEndsAndALateEndOfListThrowsNothing() throws Exception {
			ActivityController<NewsListActivity> list = Robolectric.buildActivity(NewsListActivity.class).setup();
			ViewPager pager = list.get().findViewById(R.id.mViewPager);
			List<Integer> both = newsRows(0, 2);
			assertTrue(idleUntil(() -> shown(pager, 0).size() > 1));
			PullToRefreshAdapterViewBase<?> view = pullView(pager, 0);
			pull(view, false);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
			// With no server the next request fails at connection.
			AppTestSupport.stopServer();
			try {
				pull(view, false);
				assertTrue(idleUntil(() -> !view.isRefreshing()));
				assertEquals(both, shown(pager, 0));
			} finally {
				// Restarted even when an assertion fails, since later tests share the server.
				AppTestSupport.startServer();
			}
			// This pull's end-of-list answer arrives after destroy; the test only needs the toast
			// to appear without an exception.
			pull(view, false);
			list.pause().stop().destroy();
			assertTrue(idleUntil(() -> END.equals(ShadowToast.getTextOfLatestToast())));
		}

		/** The ids of the news list's tab, pages 1 to n, as the server answers them. */
		private static List<Integer> newsRows(int tab, int pages) throws Exception {
			String param = new JSONObject(fetch(API + "&siteid=1&a=tabitem&tb=news")).getJSONArray("lists").getJSONObject(tab).getString("param");
			List<Integer> ids = new ArrayList<>();
			// Pages are fetched and appended in order, so the list matches what successive pulls
			// show.
			for (int n = 1; n <= pages; n++) {
				ids.addAll(ids(fetch(API + "&siteid=1&a=listsnews&page=" + n + "&" + param)));
			}
			return ids;
		}

		/** Taps a tab and ends the pager's scroll to it, as the frames that draw it would, handling no answer. */
		private static void tap(ListFragment screen, int tab) {
			((ViewGroup) screen.findViewById(R.id.mRadioGroup_content)).getChildAt(tab).performClick();
			// One second outlasts ViewPager's 600 ms settle limit, and the two computeScroll calls
			// then run the scroll to its end and settle the page.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			View pager = screen.findViewById(R.id.mViewPager);
			pager.computeScroll();
			pager.computeScroll();
		}

		/** Back from a detail, each page asks for the page it asked for before: the next rows, none twice. */
		@Test
		public void backFromADetailKeepsEachPagesNextPage() throws Exception {
			ActivityController<NewsListActivity> list = Robolectric.buildActivity(NewsListActivity.class).setup();
			ViewPager pager = list.get().findViewById(R.id.mViewPager);
			List<Integer> first = newsRows(0, 1), both = newsRows(0, 2), other = newsRows(1, 1);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(first) && shown(pager, 1).equals(other)));
			// Tapping row 1 starts a detail; pause and resume of the same controller play going
			// there and coming back.
			pullView(pager, 0).getRefreshableView().performItemClick(null, 1, 0);
			assertNotNull(nextStarted(list.get()));
			list.pause().resume();
			pull(pullView(pager, 0), false);
			// Back well within half an hour, tab 0 keeps its counter and the pull brings page 2.
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
			tap(list.get(), 1);
			PullToRefreshAdapterViewBase<?> view = pullView(pager, 1);
			pull(view, false);
			assertTrue(idleUntil(() -> !view.isRefreshing()));
			// Tab 1's pull after coming back adds nothing, and its page 1 rows stay exactly once.
			assertEquals(other, shown(pager, 1));
		}

		/** A page that the pager let go of, two tabs away, shows all its rows again. */
		@Test
		public void aPageAwayByTwoTabsShowsAllItsRowsAgain() throws Exception {
			ListFragment screen = start(NewsListActivity.class, null);
			ViewPager pager = screen.findViewById(R.id.mViewPager);
			List<Integer> both = newsRows(0, 2);
			assertTrue(idleUntil(() -> shown(pager, 0).size() > 1));
			pull(pullView(pager, 0), false);
			assertTrue(idleUntil(() -> shown(pager, 0).equals(both)));
			tap(screen, 2);
			// Two tabs away is past the pager's limit of one page each side, so page 0's view is
			// destroyed.
			assertNull(pullView(pager, 0));
			tap(screen, 0);
			// Checked without idling: the fragment kept its rows, and the rebuilt view shows both
			// pages at once.
			assertEquals(both, shown(pager, 0));
		}

		/** An answer that comes while its page's view is gone throws nothing and shows when the page is back. */
		@Test
		public void anAnswerForAPageWhoseViewIsGoneShowsWhenItIsBack() throws Exception {
			ListFragment screen = start(NewsListActivity.class, null);
			ViewPager pager = screen.findViewById(R.id.mViewPager);
			List<Integer> both = newsRows(0, 2);
			assertTrue(idleUntil(() -> shown(pager, 0).size() > 1));
			BaseFragment page = (BaseFragment) fragmentAt(pager, 0);
			// The request is in flight when the tap below drops the page's view.
			pull(pullView(pager, 0), false);
			tap(screen, 2);
			assertNull(pullView(pager, 0));
			// The wait ends once page.load is true, with the view still gone.
			assertTrue(idleUntil(() -> page.load));
			tap(screen, 0);
			// The answer kept while the view was gone now shows with both pages.
			assertEquals(both, shown(pager, 0));
		}
	}

	static Object fragmentAt(ViewPager pager, int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	static PullToRefreshAdapterViewBase<?> pullView(ViewPager pager, int i) {
		View page = ((BaseFragment) fragmentAt(pager, i)).getView();
		// A page whose view is destroyed gives null; otherwise the pull view is the page root's
		// first child.
		return page == null ? null : (PullToRefreshAdapterViewBase<?>) ((ViewGroup) page).getChildAt(0);
	}

	/** The ids of the rows a page shows (header and footer rows carry none). */
	static List<Integer> shown(ViewPager pager, int i) {
		// No adapter, no such page or no view all give an empty list rather than an exception, so
		// idleUntil conditions can poll before a page exists.
		return pager.getAdapter() == null || pager.getAdapter().getCount() <= i || pullView(pager, i) == null ? new ArrayList<>()
				: shown(pullView(pager, i).getRefreshableView());
	}

	static List<Integer> shown(AdapterView<?> rows) {
		List<Integer> ids = new ArrayList<>();
		for (int p = 0; p < rows.getCount(); p++) {
			if (rows.getItemAtPosition(p) instanceof NewsEntity) {
				ids.add(((NewsEntity) rows.getItemAtPosition(p)).getId());
			}
		}
		return ids;
	}

	/** The ids of the rows in the server's answers, in order (a short end-of-list body has none). */
	static List<Integer> ids(String... bodies) throws Exception {
		List<Integer> ids = new ArrayList<>();
		for (String body : bodies) {
			// Ids from several bodies are joined in argument order: ids(p1, p2) is page 1's ids
			// then page 2's.
			JSONArray rows = new JSONObject(body).getJSONArray("lists");
			for (int i = 0; i < rows.length(); i++) {
				ids.add(rows.getJSONObject(i).getInt("id"));
			}
		}
		return ids;
	}
}
