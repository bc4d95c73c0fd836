/*
 * Builds every screen class once with the same extras against the test server, lets the main
 * looper run for half a second and checks that the screen did not finish itself; MemberActivity
 * alone may finish.
 */
package com.meldatec;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Every screen builds with the extras its callers give, against the replacement server. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivitiesStartTest {
	private final Class<? extends Activity> type;

	public ActivitiesStartTest(Class<? extends Activity> type) {
		this.type = type;
	}

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> screens() {
		Class<?>[] all = { WelcomeActivity.class, MainActivity.class, BbsActivity.class, MemberActivity.class,
				NewsListActivity.class, PhotoListActivity.class, ShowListActivity.class, VideoListActivity.class,
				NewsViewActivity.class, PersonViewActivity.class, PhotoViewActivity.class, ShowViewActivity.class,
				VideoViewActivity.class, LocalVideoListActivity.class, SearchListsActivity.class, SettingsActivity.class,
				VideoPlayer.class };
		// Each class becomes a one-element parameter row, and the name pattern labels each run
		// with that class.
		return Arrays.stream(all).map(c -> new Object[] { c }).collect(java.util.stream.Collectors.toList());
	}

	@Before
	public void server() throws Exception {
		AppTestSupport.startServer();
	}

	@Test
	public void builds() {
		Intent extras = new Intent().putExtra("id", 201).putExtra("tag", "Storm").putExtra("title", "Final")
				.putExtra("url", "http://m.sample-portal.example/video/v201_1.mp4");
		Activity activity = AppTestSupport.start(type, extras);
		// The condition turns true only with wall-clock time, so idleUntil keeps idling for about
		// 500 ms whatever the screen does.
		long end = System.currentTimeMillis() + 500;
		AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
		// Fails only when the activity is finishing and is not MemberActivity.
		assertFalse(activity.isFinishing() && type != MemberActivity.class);
	}
}
