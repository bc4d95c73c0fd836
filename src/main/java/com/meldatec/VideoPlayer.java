/*
 * Plays the video at the url extra with a media controller, starting at the given position, and on
 * back either reopens the detail screen with the reached position or just closes.
 */
package com.meldatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Full-screen player. VideoViewActivity starts it with id, title, url and currentPosition; back
 * returns there at the position reached. From my videos (no id) back only closes it.
 */
public class VideoPlayer extends Activity {
	private VideoView mVideoView;
	private int id;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview1);
		Intent intent = getIntent();
		// 0 is both the default and the no-id case, so a caller must pass a nonzero id for back to
		// reopen the detail screen.
		id = intent.getIntExtra("id", 0);
		url = intent.getStringExtra("url");
		((TextView) findViewById(R.id.play_title)).setText(intent.getStringExtra("title"));
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoPath(url);
		mVideoView.seekTo(intent.getLongExtra("currentPosition", 0));
	}

	@Override
	public void onBackPressed() {
		if (id != 0) {
			Intent intent = new Intent(this, VideoViewActivity.class);
			intent.putExtra("id", id);
			// The url goes back under "path", not "url", together with the position reached at the
			// moment back is pressed.
			intent.putExtra("path", url);
			intent.putExtra("currentPosition", mVideoView.getCurrentPosition());
			startActivity(intent);
		}
		finish();
	}
}
