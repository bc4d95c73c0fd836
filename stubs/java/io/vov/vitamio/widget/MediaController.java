/* Stand-in for the video player library's playback controls: an empty view. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;

public class MediaController extends View {

	public MediaController(Context context) {
		super(context);
	}
}
