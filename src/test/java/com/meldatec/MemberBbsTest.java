/*
 * Covers the member centre and the forum, both shown in web views, the home screen's member view
 * and the settings menu item. The tests do not tap inside the pages. They hand URLs straight to
 * each view's WebViewClient and look at what that view, or another view, loads next and which
 * screen starts. The member centre pairs a body view with a status view that it reloads on a
 * timer. It must stop reloading once the screen is destroyed. With no active network, the member
 * centre goes straight to the downloaded videos.
 */
package com.meldatec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The member centre and the forum in web views, the home screen's member view, and settings. */
@RunWith(RobolectricTestRunner.class)
public class MemberBbsTest {
	/**
	 * The status page that the member centre loads into its status view, and loads again on its
	 * timer.
	 */
	private static final String STATUS = "http://u.sample-portal.example/w.php?mod=userstatus_app&type=text";

	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
	}

	/**
	 * Class name of the next screen started from the activity, or null if none was started.
	 */
	private static String opened(Activity activity) {
		Intent next = AppTestSupport.nextStarted(activity);
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Calls the view's client as a navigation to the URL would. The result says whether the client
	 * took the link over.
	 */
	private static boolean follow(WebView view, String url) {
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void memberCentreLoadsItsPagesAndFollowsTheirLinks() {
		ActivityController<MemberActivity> screen = Robolectric.buildActivity(MemberActivity.class).setup();
		MemberActivity member = screen.get();
		assertEquals("会员中心", ((TextView) member.findViewById(R.id.headTitle)).getText().toString());
		// The view with id memberLogoutBtn is a web view that shows the status page.
		WebView body = member.findViewById(R.id.bodyContent), status = member.findViewById(R.id.memberLogoutBtn);
		assertEquals("http://m.sample-portal.example/u/?app=1", shadowOf(body).getLastLoadedUrl());
		assertEquals(STATUS, shadowOf(status).getLastLoadedUrl());
		String logout = "http://u.sample-portal.example/w.php?mod=logout";
		// A logout link in the status view is handled there and loaded into the body view.
		assertTrue(follow(status, logout));
		assertEquals(logout, shadowOf(body).getLastLoadedUrl());
		status.loadUrl("about:blank"); // so that the next ask shows
		// Ten idle seconds bring the status page back, which shows the timer reloads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(STATUS, shadowOf(status).getLastLoadedUrl());
		assertNull(opened(member));
		// The "my videos" link leaves the web view, opens the local video list and closes the
		// member centre.
		follow(body, "http://u.sample-portal.example/home.php?mod=space&do=myvideo");
		assertEquals(LocalVideoListActivity.class.getName(), opened(member));
		assertTrue(member.isFinishing());
		screen.pause().stop().destroy();
		status.loadUrl("about:blank"); // gone: no more status reloads
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("about:blank", shadowOf(status).getLastLoadedUrl());

		MainActivity main = AppTestSupport.start(MainActivity.class, new Intent().putExtra("welcome", 1));
		// The home screen's member view sends its login link to the member centre.
		assertTrue(follow(main.findViewById(R.id.memberview), "http://u.sample-portal.example/w.php?mod=login"));
		assertEquals(MemberActivity.class.getName(), opened(main));
	}

	@Test
	public void offlineTheMemberCentreOpensMyVideos() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for having no connection at all.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MemberActivity member = AppTestSupport.start(MemberActivity.class, null);
		assertEquals(LocalVideoListActivity.class.getName(), opened(member));
		assertTrue(member.isFinishing());
	}

	@Test
	public void forumLoadsWithJavaScriptAndKeepsItsLinks() {
		BbsActivity bbs = AppTestSupport.start(BbsActivity.class, null);
		WebView body = bbs.findViewById(R.id.bodyContent);
		assertEquals("http://u.sample-portal.example/forum.php", shadowOf(body).getLastLoadedUrl());
		assertTrue(body.getSettings().getJavaScriptEnabled());
		String thread = "http://u.sample-portal.example/forum.php?mod=viewthread&tid=7";
		// Forum links are loaded in the same view, and no screen is started.
		assertTrue(follow(body, thread));
		assertEquals(thread, shadowOf(body).getLastLoadedUrl());
		assertNull(opened(bbs));
	}

	@Test
	public void settingsMenuItemOpensSettingsOnItsLayout() {
		NewsListActivity list = AppTestSupport.start(NewsListActivity.class, null);
		shadowOf(list).clickMenuItem(R.id.action_settings);
		Intent next = AppTestSupport.nextStarted(list);
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		SettingsActivity settings = AppTestSupport.start(SettingsActivity.class, next);
		assertNotNull(settings.findViewById(R.id.rel_list)); // news_show
	}
}
