/*
 * Finds the launcher by resolving a MAIN/LAUNCHER intent for the app's package instead of naming
 * an activity. It runs that activity until it starts its successor, then builds MainActivity from
 * that same intent, so the home screen gets the extras the launcher chose. All results go to
 * standard output, so a changed screen shows up in the printout rather than as a test failure.
 */
package com.meldatec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the manifest's launcher activity in its host (Robolectric) against the
 * replacement server and prints what the home screen shows. Asserts nothing.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.meldatec");
		// Takes the first match. If nothing resolves, for example when the manifest declares no
		// launcher, get(0) throws IndexOutOfBoundsException here.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<?> launcherClass = Class.forName(launcher.activityInfo.name);
		System.out.println("Launcher: " + launcherClass.getSimpleName());
		ActivityController<?> welcome = Robolectric.buildActivity(launcherClass.asSubclass(android.app.Activity.class), launch).setup();
		// Three seconds of simulated main-looper time let work the launcher posted with a delay
		// run. If nothing was started in that time, getNextStartedActivity returns null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// A first news row with a non-zero id is taken here as the sign that the home data has
		// arrived, so the grids below are read only after that.
		AppTestSupport.idleUntil(() -> !main.newsList.isEmpty() && main.newsList.get(0).getId() != 0);
		System.out.println("Home screen (welcome=" + next.getIntExtra("welcome", 0) + ")");
		for (int id : new int[] { R.id.videoMore, R.id.photoMore, R.id.newsMore }) {
			System.out.println("  button: " + ((TextView) main.findViewById(id)).getText());
		}
		print(main, "Categories", R.id.cat_nav_grid);
		print(main, "Videos", R.id.video_grid);
		print(main, "Photos", R.id.photo_grid);
		print(main, "News", R.id.news_list);
	}

	private static void print(MainActivity main, String name, int gridId) {
		Adapter adapter = ((AdapterView<?>) main.findViewById(gridId)).getAdapter();
		System.out.println(name + ":");
		for (int i = 0; i < adapter.getCount(); i++) {
			// Category cells carry their label in cat_btn and every other grid's cells in
			// txtTitle. Each cell is asked for with no view to reuse.
			System.out.println("  " + ((TextView) adapter.getView(i, null, null).findViewById(
					gridId == R.id.cat_nav_grid ? R.id.cat_btn : R.id.txtTitle)).getText());
		}
	}
}
