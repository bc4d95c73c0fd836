/*
 * Stand-in for the app's bundled HTTP helper: the served android-async-http handler has the same callbacks.
 * The served handler reaches the main looper through a Handler that holds it only weakly, so the app's
 * anonymous handlers could be collected before their answer is handled; here the answer is posted with
 * the handler held until it has run.
 */
package com.ta.util.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	private final Handler poster = Looper.myLooper() == null ? null : new Handler();

	@Override
	protected void sendMessage(final Message msg) {
		if (poster == null || getUseSynchronousMode() || Thread.currentThread().isInterrupted()) {
			super.sendMessage(msg);
			return;
		}
		poster.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}
}
