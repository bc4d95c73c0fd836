/*
 * Checks the update offer made at launch against the update.json that the local server serves,
 * reading the expected values from that same answer. Accepting the offer must post a notification
 * and end in a view intent for a package file whose bytes equal the served file. A served version
 * that is not above the app's must show nothing, and a download link without three parts must do
 * nothing. The shadow's notification list is static and shared, so it is emptied before every test
 * along with the server start.
 */
package com.meldatec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import com.meldatec.utils.DownloadApp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The update check at launch and the app download it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.PostedNotifications.class)
public class UpdateTest {
	/**
	 * The tests fetch this answer themselves, so expected content, url and versionCode match
	 * exactly what the app receives.
	 */
	private static final String UPDATE = "http://m.sample-portal.example/update.json";

	/** Keeps every notification posted, also those cancelled once the download is done. */
	@Implements(NotificationManager.class)
	public static class PostedNotifications extends ShadowNotificationManager {
		/**
		 * Static because Robolectric, not the test, creates the shadow instance, so the tests can
		 * only reach the list through the class.
		 */
		static final List<Notification> posted = new CopyOnWriteArrayList<>();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			posted.add(notification);
			// Still passes the call on, so the stock shadow's own record of active notifications
			// stays as it would be.
			super.notify(tag, id, notification);
		}
	}

	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
		PostedNotifications.posted.clear();
	}

	private static MainActivity launch() {
		return AppTestSupport.start(MainActivity.class, new Intent().putExtra("welcome", 1));
	}

	@Test
	public void newerVersionIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
		JSONObject update = new JSONObject(AppTestSupport.fetch(UPDATE));
		MainActivity main = launch();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(update.getString("content"), shadowOf(offer).getMessage().toString());
		VideoViewTest.click(offer, AlertDialog.BUTTON_POSITIVE);
		// This is checked right after the click and its single main-looper idle, before any wait,
		// so the notification must already be posted by then.
		assertFalse(PostedNotifications.posted.isEmpty());
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda hand out the intent it found. Waiting continues
		// until some activity start is seen, which here is the install request after the download.
		assertTrue(AppTestSupport.idleUntil(() -> (install[0] = AppTestSupport.nextStarted(main)) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The package must land directly in the download directory that the string resource names
		// below the external storage root.
		assertEquals(new File(Environment.getExternalStorageDirectory() + main.getString(R.string.download_AppDir)), apk.getParentFile());
		assertArrayEquals(VideoViewTest.served(update.getString("url")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void versionNotAboveTheAppsShowsNothing() throws Exception {
		int served = new JSONObject(AppTestSupport.fetch(UPDATE)).getInt("versionCode");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Setting the installed versionCode equal to the served one makes the served version
		// exactly not above the app's, the boundary case.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = served;
		MainActivity main = launch();
		long end = System.currentTimeMillis() + 2000;
		// idleUntil serves only as a two-second wait, giving any dialog or started activity time
		// to appear; its result is ignored.
		AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(AppTestSupport.nextStarted(main));
	}

	@Test
	public void appLinkOfOtherThanThreePartsDoesNothing() throws Exception {
		String apk = new JSONObject(AppTestSupport.fetch(UPDATE)).getString("url");
		// The link has just two '|'-separated parts, name and url, with no img part, so it must be
		// rejected before any toast or notification.
		DownloadApp.startdownload("downloadapp@name=sample-portal|url=" + apk, RuntimeEnvironment.getApplication());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(PostedNotifications.posted.isEmpty());
	}
}
