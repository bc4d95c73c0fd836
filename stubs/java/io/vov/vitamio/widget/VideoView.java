/*
 * Stand-in for the video player library's video surface: it decodes nothing. setVideoPath records the
 * path and then, on the main looper, reports the player prepared and one info event; the position is
 * the one last given to seekTo. With sourceLoads false (tests of a source that never loads) it reports nothing.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	public static boolean sourceLoads = true;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MediaPlayer player = new MediaPlayer();
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private String videoPath;
	private long position;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		videoPath = path;
		if (!sourceLoads) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(player);
				}
				if (onInfoListener != null) {
					onInfoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
		});
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setMediaController(MediaController controller) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	/**
	 * This listener is dropped, so no buffering percentage is ever reported. setMediaController
	 * ignores its controller too, unlike the library's view, which uses both.
	 */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void showLayout() {
	}

	public long getCurrentPosition() {
		return position;
	}

	public void seekTo(long msec) {
		position = msec;
	}
}
