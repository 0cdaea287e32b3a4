package lib.widget;

import android.widget.MediaController.MediaPlayerControl;

/**
 * interface of control set for control-able object such as player.
 */

public interface PlayerControl {
	void show();
	boolean isShowing();
	void hide();
	void setProgress(int pos);
	
	/**
	 * Binds the standard Android player interface that these controls operate on.
	 */
	void setMediaController(MediaPlayerControl player);
	void setEnabled(boolean enabled);
}
