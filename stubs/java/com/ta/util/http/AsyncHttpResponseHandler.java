/* Stand-in for the app's bundled HTTP helper: the served android-async-http handler has the same callbacks. */
package com.ta.util.http;

import android.os.Message;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	// The served handler reaches these callbacks through a weak reference, so an answer could be dropped once the
	// request thread lets go of the handler: each handler is held from its start message until its finish is delivered.
	private static final Set<AsyncHttpResponseHandler> PENDING = ConcurrentHashMap.newKeySet();

	@Override
	protected void sendMessage(Message msg) {
		if (msg.what == START_MESSAGE) {
			PENDING.add(this);
		}
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
	}
}
