/* Stand-in for the video player library's player: it decodes nothing, it only carries the callbacks. */
package io.vov.vitamio;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	/**
	 * Ignores the speed, unlike the library's player, which applies it.
	 */
	public void setPlaybackSpeed(float speed) {
	}
}
