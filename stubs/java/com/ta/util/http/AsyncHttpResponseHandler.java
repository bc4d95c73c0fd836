/* Stand-in for the app's bundled HTTP helper: the served android-async-http handler has the same callbacks. */
package com.ta.util.http;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
