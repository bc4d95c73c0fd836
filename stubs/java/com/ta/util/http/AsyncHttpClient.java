/* Stand-in for the app's bundled HTTP helper: the served android-async-http client has the same API. */
package com.ta.util.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
