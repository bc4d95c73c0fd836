/*
 * Reads a stored file path from the database, shows that image when the file is there, and posts a
 * two-second delayed switch to the home screen.
 */
package com.meldatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.meldatec.db.SQLOperateImpl;

import java.io.File;

/**
 * Launcher: shows the splash picture that MainActivity saved (or the default one), then opens the
 * home screen with welcome=1 so that its double-back exit applies.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		ImageView welcome_splash = (ImageView) findViewById(R.id.welcome_splash);
		// The lookup key is the wrestle_welcome_matchid string, and the returned text is used
		// directly as a file path.
		String splashPath = new SQLOperateImpl(this).findRssCatname(getString(R.string.wrestle_welcome_matchid));
		if (splashPath.length() > 0 && new File(splashPath).exists()) {
			welcome_splash.setImageBitmap(BitmapFactory.decodeFile(splashPath));
		} else {
			welcome_splash.setImageResource(R.drawable.splash);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				intent.putExtra("welcome", 1);
				startActivity(intent);
				// Finishing drops the splash from the back stack, so back from the home screen
				// does not return here.
				finish();
			}
		}, 2000);
	}
}
