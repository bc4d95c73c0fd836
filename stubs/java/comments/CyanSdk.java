/* Stand-in for the comments service that the detail screens attach their comments bar to: it adds nothing. */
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

	public void addCommentToolbar(Activity activity, String sid, String title, String url) {
	}
}
