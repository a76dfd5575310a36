/*
 * Extends the platform VideoView only to hold a VideoViewCallback and to link this package's
 * MediaController back to itself, so the controller's buttons reach the callback.
 */
package leqi.app.twod.edu.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The player's video view; its MediaController's controls reach the VideoViewCallback.
 */
public class VideoView extends android.widget.VideoView {

	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(MediaPlayer mp);

		void onStart(MediaPlayer mp);

		void onBufferingStart(MediaPlayer mp);

		void onBufferingEnd(MediaPlayer mp);

		void playPrev();

		void playNext();

		void onPlayListItemClick(int pos);

		void exit();
	}

	/**
	 * Package-private so MediaController can read it directly; it is null until
	 * setVideoViewCallback runs.
	 */
	VideoViewCallback callback;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		this.callback = callback;
	}

	/**
	 * Takes this package's MediaController, not android.widget.MediaController, so it does not
	 * override the platform method; it only stores this view in the controller.
	 */
	public void setMediaController(MediaController controller) {
		controller.videoView = this;
	}
}
