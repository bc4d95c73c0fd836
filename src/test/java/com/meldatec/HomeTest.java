/*
 * Drives the welcome screen and the home screen against the stub server, which is restarted before
 * each test together with a fresh copy of the "all" feed. home() sets up MainActivity and waits
 * until the first news row has a nonzero id, which marks the feed as applied. launch() lets the
 * welcome screen run out its delay and returns the MainActivity intent it started, tagged with the
 * picture the splash showed. Tests compare adapters, lists, box heights and started intents with
 * the JSON. Others steer back presses, lifecycle, a stopped server, splash downloads and a partial
 * feed through the shadowed looper and connectivity.
 */
package com.meldatec;

import static com.meldatec.AppTestSupport.API;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.RssList;
import com.meldatec.db.SQLOperateImpl;
import com.meldatec.utils.SdCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start, the home feed, its "more" buttons, navigation, search and the splash picture. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The expected feed for type=all, fetched anew before each test.
	 */
	private JSONObject feed;

	@Before
	public void server() throws Exception {
		// Runs before every test, so a test that stopped the server still leaves it running for
		// the next one.
		AppTestSupport.startServer();
		feed = new JSONObject(AppTestSupport.fetch(API + "&type=all"));
	}

	private static MainActivity home(ActivityController<MainActivity> controller) {
		// setup() runs create, start and resume. The wait relies on newsList already holding a
		// first row whose id stays 0 until the feed fills it; an empty list would make get(0)
		// throw.
		MainActivity main = controller.setup().get();
		assertTrue(AppTestSupport.idleUntil(() -> main.newsList.get(0).getId() != 0));
		return main;
	}

	private static MainActivity home() {
		return home(Robolectric.buildActivity(MainActivity.class));
	}

	private static Intent launch() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView splash = (ImageView) welcome.findViewById(R.id.welcome_splash);
		// The drawable is taken before the idle, while the welcome screen still shows it.
		Drawable shown = splash.getDrawable();
		// Two seconds of looper time must cover the welcome delay; otherwise the finishing check
		// fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(welcome.isFinishing());
		Intent next = AppTestSupport.nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		int resource = shadowOf(shown).getCreatedFromResId();
		// A resource drawable gives "drawable <res id>", and a bitmap decoded from a file gives
		// that file's path. The value rides in the "shown" extra so callers can compare it.
		return next.putExtra("shown", resource > 0 ? "drawable " + resource : shadowOf(((BitmapDrawable) shown).getBitmap()).getCreatedFromPath());
	}

	private static void back(MainActivity main) {
		// Sends a full down/up pair, as a hardware back key does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startShowsTheDefaultSplashThenHomeExitsOnASecondBackPress() {
		Intent next = launch();
		assertEquals("drawable " + R.drawable.splash, next.getStringExtra("shown"));
		// A "welcome" extra of 1 marks that home was reached from the welcome screen.
		assertEquals(1, next.getIntExtra("welcome", 0));
		MainActivity main = home(Robolectric.buildActivity(MainActivity.class, next));
		back(main);
		// With welcome set, the first back only shows the toast; a second press soon after
		// finishes the activity.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backPressesApartOrWithoutWelcome() {
		MainActivity welcomed = home(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("welcome", 1)));
		// the looper clock starts near 0, where a real one reads far past the first press's 2 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(welcomed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(welcomed);
		// Presses 3 s apart each count as a first press, so neither one finishes the screen.
		assertFalse(welcomed.isFinishing());
		MainActivity plain = home();
		back(plain);
		// Without the welcome extra, a single back press finishes at once.
		assertTrue(plain.isFinishing());
	}

	private static void assertRows(JSONArray expected, ListAdapter adapter) throws Exception {
		// Rows must match by position, so both order and count are checked.
		assertEquals(expected.length(), adapter.getCount());
		for (int i = 0; i < expected.length(); i++) {
			NewsEntity row = (NewsEntity) adapter.getItem(i);
			assertEquals(expected.getJSONObject(i).getInt("id"), row.getId());
			assertEquals(expected.getJSONObject(i).getString("title"), row.getTitle());
		}
	}

	private static ListAdapter adapter(MainActivity main, int id) {
		// The unchecked cast serves grids and lists alike, since both are AdapterViews.
		return ((AdapterView<ListAdapter>) main.findViewById(id)).getAdapter();
	}

	@Test
	public void feedFillsEverySectionOfTheHomeScreen() throws Exception {
		MainActivity main = home();
		JSONArray cats = feed.getJSONArray("catLists");
		ListAdapter catAdapter = adapter(main, R.id.cat_nav_grid);
		assertEquals(cats.length(), catAdapter.getCount());
		for (int i = 0; i < cats.length(); i++) {
			TextView cell = (TextView) catAdapter.getView(i, null, null).findViewById(R.id.cat_btn);
			assertEquals(cats.getJSONObject(i).getString("title"), cell.getText().toString());
			String icon = cats.getJSONObject(i).getString("thumb");
			// Thumb names in the listed set use the drawable of the same name, and any other name
			// falls back to "me"; for example, a thumb "abc" expects the "me" icon. The top
			// compound drawable (index 1) is the icon, and the thumb is the failure message.
			int expected = main.getResources().getIdentifier(icon.matches("me|ppv|raw|sd|nxt|roh|tna|ufc") ? icon : "me", "drawable", "com.meldatec");
			assertEquals(icon, expected, shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId());
		}
		WebView tabs = (WebView) ((ViewGroup) main.findViewById(R.id.news_tab_box)).getChildAt(0);
		// The tab box's HTML is newsTabLists verbatim.
		assertEquals(feed.getString("newsTabLists"), shadowOf(tabs).getLastLoadDataWithBaseURL().data);
		assertRows(feed.getJSONArray("videoLists"), adapter(main, R.id.video_grid));
		assertRows(feed.getJSONArray("photoLists"), adapter(main, R.id.photo_grid));
		assertRows(feed.getJSONArray("newsLists"), adapter(main, R.id.news_list));
		WebView member = (WebView) main.findViewById(R.id.memberview);
		assertEquals(View.VISIBLE, member.getVisibility());
		// The member WebView loads the user-status page, and the member button stays hidden.
		assertEquals("http://u.sample-portal.example/w.php?mod=userstatus_app", shadowOf(member).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.memberBtn).getVisibility());
	}

	@Test
	public void slowNetworkDialogReloadsOrQuits() throws Exception {
		// With the server stopped, loads cannot complete; the finally block restarts it so later
		// tests still have it.
		AppTestSupport.stopServer();
		try {
			// Destroyed before the slow-network timeout fires, so 10 s later no dialog has
			// appeared.
			Robolectric.buildActivity(MainActivity.class).create().destroy(); // left at once: no dialog
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Ten seconds of looper time passes the timeout, and the dialog shows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("网速真慢，请检查网络是否正常.", shadowOf(dialog).getMessage().toString());
			// The server is back before the positive click, so its reload fills the feed.
			AppTestSupport.startServer();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(AppTestSupport.idleUntil(() -> main.newsList.get(0).getId() != 0));
			AppTestSupport.stopServer();
			MainActivity quitting = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// The negative button finishes the activity; the idle runs any work that the click
			// posted.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(quitting.isFinishing());
		} finally {
			AppTestSupport.startServer();
		}
	}

	@Test
	public void resumingAfterFiveMinutesAwayReloadsTheWholeFeed() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity main = home(controller);
		// "More" replaces the short video list with the longer one, so the sizes differ before and
		// after the reload.
		main.findViewById(R.id.videoMore).performClick();
		int more = new JSONObject(AppTestSupport.fetch(API + "&type=video")).getJSONArray("videoLists").length();
		assertTrue(AppTestSupport.idleUntil(() -> main.videoList.size() == more));
		// saveInstanceState sits between pause and stop, as when the app goes to the background.
		controller.pause().saveInstanceState(new Bundle()).stop();
		// Six minutes away passes the five-minute limit, so resuming reloads the feed and the
		// video list drops back to the feed's short length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		int shortList = feed.getJSONArray("videoLists").length();
		controller.restart().resume();
		assertTrue(AppTestSupport.idleUntil(() -> main.videoList.size() == shortList));
		// The reload-time label reads "0" after the reload.
		assertEquals("0", ((TextView) main.findViewById(R.id.reloadTime)).getText().toString());
	}

	@Test
	public void moreButtonsLoadTheLongerListThenOpenTheChannel() throws Exception {
		MainActivity main = home();
		// Each row holds the type query value, the JSON key, the button label after loading, and
		// the channel screen opened by a second click.
		String[][] sections = { { "video", "videoLists", "进入视频频道  > ", VideoListActivity.class.getName() },
				{ "news", "newsLists", "进入资讯频道  > ", NewsListActivity.class.getName() },
				{ "photo", "photoLists", "进入图片频道  > ", PhotoListActivity.class.getName() } };
		int[] buttons = { R.id.videoMore, R.id.newsMore, R.id.photoMore };
		int[] boxes = { R.id.video_index, R.id.news_index, R.id.photo_index };
		// Each section's box height in pixels after its longer list loads.
		int[] heights = { 3020, 6450, 3020 };
		for (int s = 0; s < 3; s++) {
			Button more = (Button) main.findViewById(buttons[s]);
			JSONArray longer = new JSONObject(AppTestSupport.fetch(API + "&type=" + sections[s][0])).getJSONArray(sections[s][1]);
			// photo rows are appended to the short list, video and news rows replace it
			int expected = longer.length() + (s == 2 ? feed.getJSONArray(sections[s][1]).length() : 0);
			String label = sections[s][2];
			more.performClick();
			assertTrue(AppTestSupport.idleUntil(() -> more.getText().toString().equals(label)));
			assertEquals(expected, (s == 0 ? main.videoList : s == 1 ? main.newsList : main.photoList).size());
			if (s == 2) {
				// the feed's photo sets, then the next ones, each once, in the data file's order
				List<String> data = Files.readAllLines(Paths.get(System.getProperty("apistub.data", "stubs/server/data.txt"))).stream()
						.filter(line -> line.startsWith("photo|")).map(line -> line.split("\\|")[1].substring("id=".length()))
						.limit(8).collect(Collectors.toList());
				assertEquals(data, main.photoList.stream().map(row -> String.valueOf(row.getId())).collect(Collectors.toList()));
			}
			assertEquals(heights[s], main.findViewById(boxes[s]).getLayoutParams().height);
			// The first click only loads rows and starts nothing; once the label changes, the same
			// button opens the channel.
			assertNull(AppTestSupport.nextStarted(main));
			more.performClick();
			assertEquals(sections[s][3], AppTestSupport.nextStarted(main).getComponent().getClassName());
		}
	}

	private static String opened(MainActivity main) {
		Intent next = AppTestSupport.nextStarted(main);
		// For example, ".NewsViewActivity:102"; a missing id reads as -1.
		return next.getComponent().getShortClassName() + ":" + next.getIntExtra("id", -1);
	}

	@Test
	public void cellsRowsAndButtonsOpenTheirScreens() throws Exception {
		MainActivity main = home();
		JSONObject cat = feed.getJSONArray("catLists").getJSONObject(0);
		adapter(main, R.id.cat_nav_grid).getView(0, null, null).performClick();
		// The first category cell opens the match screen with the category's id.
		assertEquals(".ShowViewActivity:" + cat.getInt("id"), opened(main));
		int[] grids = { R.id.video_grid, R.id.photo_grid, R.id.news_list };
		String[] keys = { "videoLists", "photoLists", "newsLists" };
		String[] screens = { ".VideoViewActivity:", ".PhotoViewActivity:", ".NewsViewActivity:" };
		for (int g = 0; g < 3; g++) {
			AdapterView<?> grid = (AdapterView<?>) main.findViewById(grids[g]);
			// Position 1 of each grid opens its detail screen with that row's id.
			grid.performItemClick(null, 1, 1);
			assertEquals(screens[g] + feed.getJSONArray(keys[g]).getJSONObject(1).getInt("id"), opened(main));
		}
		String[][] buttons = { { "News", ".NewsListActivity" }, { "Videos", ".VideoListActivity" }, { "Photos", ".PhotoListActivity" },
				{ "Matches", ".ShowListActivity" }, { "Member", ".MemberActivity" }, { "Forum", ".BbsActivity" },
				{ "My videos", ".LocalVideoListActivity" } };
		for (String[] button : buttons) {
			// Buttons are found by label anywhere under the decor view.
			findButton(main.getWindow().getDecorView(), button[0]).performClick();
			assertEquals(button[1], AppTestSupport.nextStarted(main).getComponent().getShortClassName());
		}
	}

	/**
	 * Searches depth-first, checking a view before its children and children in order, so the
	 * first matching button in layout order wins. It returns null when none matches, which makes
	 * the caller's performClick throw.
	 */
	private static View findButton(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void searchOpensResultsForAKeywordAndOnlyHintsWithout() {
		MainActivity main = home();
		findButton(main.findViewById(R.id.logoBox), "Search").performClick();
		// The Search button in the logo box swaps the logo for the keyword box.
		assertEquals(View.GONE, main.findViewById(R.id.logoBox).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.keywordEditBox).getVisibility());
		EditText keyword = (EditText) main.findViewById(R.id.keywordEdit);
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// With an empty keyword, search shows the hint toast and starts nothing.
		assertEquals(main.getString(R.string.search_hint_text), ShadowToast.getTextOfLatestToast());
		assertNull(AppTestSupport.nextStarted(main));
		keyword.setText("冠军");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = AppTestSupport.nextStarted(main);
		assertEquals(SearchListsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("冠军", search.getStringExtra("tag"));
		// The keyword box has its own Search button, which starts the same search with the typed
		// tag.
		findButton(main.findViewById(R.id.keywordEditBox), "Search").performClick();
		assertEquals("冠军", AppTestSupport.nextStarted(main).getStringExtra("tag"));
	}

	@Test
	public void splashPictureIsDownloadedOnceAndShownAtTheNextStart() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		String pic = feed.getJSONArray("splash").getJSONObject(0).getString("pic");
		// The splash picture is saved under the SD card path in /wrestle/photo/, named after the
		// URL's last path segment.
		File file = new File(SdCardUtils.getSdcardPath(RuntimeEnvironment.getApplication()) + "/wrestle/photo/"
				+ pic.substring(pic.lastIndexOf('/') + 1));
		home();
		assertTrue(AppTestSupport.idleUntil(() -> file.length() > 0));
		SQLOperateImpl sql = new SQLOperateImpl(RuntimeEnvironment.getApplication());
		String matchid = RuntimeEnvironment.getApplication().getString(R.string.wrestle_welcome_matchid);
		// The database maps the welcome match id string to the saved path, and checkIsTabRssCatnam
		// reports true for that path with "1".
		assertEquals(file.getPath(), sql.findRssCatname(matchid));
		assertTrue(sql.checkIsTabRssCatnam(file.getPath(), "1"));
		// A marked modification time that survives a second home() shows the picture was not
		// written again. The next launch then shows that file instead of the built-in drawable.
		file.setLastModified(1000);
		home();
		assertEquals(1000, file.lastModified());
		assertEquals(file.getPath(), launch().getStringExtra("shown"));
	}

	@Test
	public void splashPictureIsDownloadedOnAMobileNetworkOfAnySubtype() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A mobile LTE connection also lets the splash download start.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		String pic = feed.getJSONArray("splash").getJSONObject(0).getString("pic");
		home();
		assertTrue(AppTestSupport.idleUntil(() -> new File(SdCardUtils.getSdcardPath(RuntimeEnvironment.getApplication())
				+ "/wrestle/photo/" + pic.substring(pic.lastIndexOf('/') + 1)).length() > 0));
	}

	@Test
	public void feedWithoutVideosLeavesTheLaterSectionsAsTheyWere() throws Exception {
		MainActivity main = home();
		// A copy made through toString() leaves the stored feed untouched.
		JSONObject broken = new JSONObject(feed.toString());
		broken.remove("videoLists");
		broken.put("newsLists", new JSONArray());
		// Feeds the altered JSON straight to complete(): the news rows keep the count from the
		// first load, and the category grid still holds every category.
		main.complete(broken.toString());
		assertEquals(feed.getJSONArray("newsLists").length(), main.newsList.size());
		assertEquals(feed.getJSONArray("catLists").length(), adapter(main, R.id.cat_nav_grid).getCount());
	}
}
