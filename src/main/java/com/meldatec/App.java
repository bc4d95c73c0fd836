/*
 * Runs once per process start and configures the shared ImageLoader singleton with default
 * settings before any screen binds a row.
 */
package com.meldatec;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// displayImage needs a configured loader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
