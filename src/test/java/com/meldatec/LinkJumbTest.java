/*
 * Drives the links embedded in HTML web views and checks where each one leads. Each test loads a
 * screen against the local test server, waits until its web view holds HTML, and either taps a
 * link in it or calls the view's WebViewClient directly with a chosen URL. It then inspects the
 * next started intent or the latest toast. A link that can be followed starts a detail or list
 * screen with extras taken from the link. Any other link starts nothing and shows the no-link
 * message. The download test also checks the posted notification, the install intent, the saved
 * package file and an image written to the external cache.
 */
package com.meldatec;

import static com.meldatec.AppTestSupport.*;
import static com.meldatec.DetailViewsTest.html;
import static com.meldatec.DetailViewsTest.tapLink;
import static com.meldatec.DetailViewsTest.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Links inside HTML content (ViewActivity.linkJumb, MainActivity/ListFragment.linkListJumb). */
@RunWith(RobolectricTestRunner.class)
public class LinkJumbTest {
	/**
	 * Runs once for the whole class, so every test shares the one server started here.
	 */
	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	/**
	 * Opens the news detail for the given id and taps a link in its body. The activity is returned
	 * so the caller can read what that tap started.
	 */
	static NewsViewActivity tapBodyLink(int newsId) {
		NewsViewActivity a = start(NewsViewActivity.class, new Intent().putExtra("id", newsId));
		// The body HTML arrives asynchronously, so tapping before it is present would find nothing
		// to follow.
		assertTrue(idleUntil(() -> html(web(a, R.id.newscontent)) != null));
		tapLink(web(a, R.id.newscontent));
		return a;
	}

	@Test
	public void bodyLinksOpenTheNamedDetailOrListAndANamelessOneShowsTheMessage() {
		NewsViewActivity a = tapBodyLink(103);
		// News 103's body link names a show detail, which must open with id 501.
		DetailViewsTest.assertOpens(a, ShowViewActivity.class, 501);

		a = tapBodyLink(107);
		// News 107's link names the video list, so the extras carry the link's param segment and
		// its numeric column.
		Intent next = nextStarted(a);
		assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("catid=32", next.getStringExtra("param"));
		assertEquals(1, next.getIntExtra("columnSelectIndex", 0));

		WebView body = web(a, R.id.newscontent);
		// A URL that is only the host, with no screen, param or column, must fall back to the
		// message.
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://m.sample-portal.example/");
		assertEquals(a.getString(R.string.no_link_msg), ShadowToast.getTextOfLatestToast());
		noLink(a, body, "VideoList/catid=32", "VideoList/catid=32/x", "SeasonList/catid=32/1");
	}

	/** Links short of a column, with a column that is no number, or naming no known screen open nothing and show the message. */
	static void noLink(Activity from, WebView view, String... links) {
		// Each link is checked on its own, so one case cannot pass on the result of another.
		for (String link : links) {
			// Clears any earlier toast, so the message assertion cannot be met by a stale one.
			ShadowToast.reset();
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.sample-portal.example/" + link);
			// A null next intent means the link started no screen.
			assertNull(nextStarted(from));
			assertEquals(from.getString(R.string.no_link_msg), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void downloadLinkNotifiesThenOffersTheInstall() throws Exception {
		// Both preconditions are set before the tap, because the download starts from the tap
		// itself.
		DetailViewsTest.wifi();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewsViewActivity a = tapBodyLink(105);
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download must post exactly one notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Intent[] install = new Intent[1];
		// The install intent comes later and asynchronously. The one-element array lets the lambda
		// hand it out, since a lambda cannot assign a local variable.
		assertTrue(idleUntil(() -> (install[0] = nextStarted(a)) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The package address is the url= value in the body HTML, up to a '|' or a quote. The
		// saved file must be exactly as long as the server's reported content length.
		Matcher apk = Pattern.compile("url=([^|\"]+)").matcher(html(web(a, R.id.newscontent)));
		assertTrue(apk.find());
		assertEquals(new URL(apk.group(1)).openConnection().getContentLengthLong(), new File(install[0].getData().getPath()).length());
		Matcher img = Pattern.compile("img=([^|\"]+)").matcher(html(web(a, R.id.newscontent)));
		assertTrue(img.find());
		byte[] bytes = VideoViewTest.served(img.group(1));
		File cache = new File(Environment.getExternalStorageDirectory(), ".cache");
		String cached = "imageCache/" + img.group(1).substring(img.group(1).lastIndexOf('/') + 1);
		// The wait lasts until the full length is written, so a partly written file cannot fail
		// the byte comparison.
		assertTrue(idleUntil(() -> cache.list() != null && new File(cache.listFiles()[0], cached).length() == bytes.length));
		assertArrayEquals(bytes, Files.readAllBytes(new File(cache.listFiles()[0], cached).toPath()));
	}

	@Test
	public void listLinksOpenTheNamedListAtItsColumnOrShowTheMessage() {
		MainActivity home = start(MainActivity.class, new Intent().putExtra("welcome", 1));
		// The home screen's tab links live in the first child of news_tab_box.
		WebView tabs = (WebView) ((ViewGroup) home.findViewById(R.id.news_tab_box)).getChildAt(0);
		assertTrue(idleUntil(() -> html(tabs) != null));
		// The groups are the whole href, the param segment and the column digits. The second match
		// is used. For example, …/VideoList/catid=32/2 must open the video list with param
		// catid=32 and column 2.
		Matcher m = Pattern.compile("href=\"([^\"]*/VideoList/([^/\"]+)/(\\d+))\"").matcher(html(tabs));
		assertTrue(m.find() && m.find());
		shadowOf(tabs).getWebViewClient().shouldOverrideUrlLoading(tabs, m.group(1));
		Intent next = nextStarted(home);
		assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(m.group(2), next.getStringExtra("param"));
		assertEquals(Integer.parseInt(m.group(3)), next.getIntExtra("columnSelectIndex", 0));
		// The first two links have no usable column, and PhotoList is no screen that opens here.
		noLink(home, tabs, "VideoList/catid=32", "VideoList/catid=32/x", "PhotoList/catid=41/0");

		NewsListActivity list = start(NewsListActivity.class, null);
		// Keeps the current dialog so the wait can notice that a new one has appeared.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.findViewById(R.id.openNav).performClick();
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		WebView nav = (WebView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.nav_news_item_box)).getChildAt(0);
		// The doubled slash leaves the screen segment empty, so this link names no screen.
		shadowOf(nav).getWebViewClient().shouldOverrideUrlLoading(nav, "http://m.sample-portal.example//catid=21/0");
		assertEquals(list.getString(R.string.no_link_msg), ShadowToast.getTextOfLatestToast());
		noLink(list, nav, "VideoList/catid=32", "VideoList/catid=32/x", "SeasonList/catid=32/1");
	}
}
