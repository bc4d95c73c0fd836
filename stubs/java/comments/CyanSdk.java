/*
 * Stand-in for the comments service that the detail screens attach their comments bar to: it adds nothing
 * and records the last bar asked for (sid, title, url).
 */
package comments;

import android.app.Activity;
import android.content.Context;

public class CyanSdk {

	private static CyanSdk instance;

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	private String[] toolbar;

	public void addCommentToolbar(Activity activity, String sid, String title, String url) {
		toolbar = new String[] { sid, title, url };
	}

	public String[] getToolbar() {
		return toolbar;
	}
}
