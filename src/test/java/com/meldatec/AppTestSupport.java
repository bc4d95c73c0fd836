/*
 * startServer and stopServer guard a single server per JVM, start builds a screen with given
 * extras and runs it to resumed, and idleUntil alternates looper idling with short sleeps so
 * answers from HTTP threads get posted. The remaining helpers read what a screen started and what
 * the server answers, and drive a pull-to-refresh.
 */
package com.meldatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import apistub.ApiServer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests and the start run: the replacement server on port 80, and idling the
 * main looper while the app's HTTP answers arrive.
 */
public final class AppTestSupport {
	/**
	 * Tests append "&siteid=1&a=<action>" and query pairs to it, the shape refresh builds, to
	 * fetch what a screen should show.
	 */
	public static final String API = "http://m.sample-portal.example/index.php?m=app&c=mobile";

	private AppTestSupport() {
	}

	// Each Robolectric sandbox loads its own ApiServer class, so the running server is kept where
	// every sandbox of this JVM finds it.
	private static final String SERVER = "apistub.server";

	public static void startServer() throws IOException {
		// Locking the properties table orders starts and stops across threads; the key check lets
		// each @Before reuse the running server.
		synchronized (System.getProperties()) {
			if (!System.getProperties().containsKey(SERVER)) {
				System.getProperties().put(SERVER, ApiServer.start(80));
			}
		}
	}

	public static void stopServer() {
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().remove(SERVER);
			if (server != null) {
				server.stop(0);
			}
			ApiServer.stop();
		}
	}

	/** Idles the main looper until the condition holds; false after about 30 s. */
	public static boolean idleUntil(BooleanSupplier condition) {
		// 1500 rounds of at least 20 ms sleep give the roughly 30 s bound: 1500 × 20 ms = 30 000
		// ms.
		for (int i = 0; i < 1500; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The flag is restored and the loop goes on; with it set, each later sleep returns
				// at once.
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** Builds the activity with the extras its callers give and runs it to resumed. */
	public static <T extends Activity> T start(Class<T> type, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			// putExtras copies only the extras, not the component, so an intent a screen started
			// can be replayed into a new build.
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity that the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		// Each call takes one intent off the queue, so a second call gives the next one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** What the replacement server answers, to compare the screens with. */
	public static String fetch(String url) throws IOException {
		try (Scanner scanner = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.name())) {
			// The \A delimiter makes next return the whole stream; an empty body has no token,
			// hence the empty string.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}

	/**
	 * A pull on a pull-to-refresh list as a finger ends it: the drag sets the current mode (from the top
	 * PULL_FROM_START, from the bottom PULL_FROM_END), the release sets refreshing and calls the app's listener.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(PullToRefreshBase<?> view, boolean fromTop) throws ReflectiveOperationException {
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		mode.set(view, fromTop ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
		// Shows the refreshing state without the scroll animation; the listener is then called
		// directly, as the release would.
		view.setRefreshing(false);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(view)).onRefresh(view);
	}
}
