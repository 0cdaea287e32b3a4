/*
 * Wraps video playback behind an abstract API so callers depend only on VideoPlayer, while create
 * supplies the built-in implementation. DefaultVideoPlayer owns a single MediaView and forwards
 * each call to it, and that MediaView is also the View returned for layout.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

public abstract class VideoPlayer {
    private final Context context;

    public VideoPlayer(Context context) {
        this.context = context;
    }

    /**
     * Always returns the MediaView-backed implementation.
     */
    public static VideoPlayer create(Context context) {
        return new DefaultVideoPlayer(context);
    }

    public abstract void play();

    public abstract void pause();

    public abstract int getCurrentPosition();

    public abstract void seekTo(int timeMs);

    public abstract int getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract View getView();

    public abstract void setEventListener(PlayerControl listener);

    public abstract void setSource(Uri uri);

    public abstract void setVolume(int volume);

    public abstract int getBufferPercentage();

    public abstract void captureFrame(Bitmap bitmap, Runnable onComplete);

    private static class DefaultVideoPlayer extends VideoPlayer {
        private final MediaView player;

        public DefaultVideoPlayer(Context context) {
            super(context);
            // Created once per player; every method below forwards to this view.
            player = new MediaView(context);
        }

        @Override
        public void play() {
            player.start();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public int getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public void seekTo(int timeMs) {
            // timeMs is passed through unchanged.
            player.seekToTime(timeMs);
        }

        @Override
        public int getDuration() {
            return player.getMediaDuration();
        }

        @Override
        public int getVideoWidth() {
            return player.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return player.getVideoHeight();
        }

        @Override
        public View getView() {
            return player;
        }

        @Override
        public void setEventListener(PlayerControl listener) {
            player.setPlayerListener(listener);
        }

        @Override
        public void setSource(Uri uri) {
            player.setVideoUri(uri, null);
        }

        @Override
        public void setVolume(int volume) {
            player.setVolume(volume);
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferedPercentage();
        }

        /**
         * Fills the caller's bitmap through MediaView.getBitmap, then runs onComplete right away
         * on the calling thread, so the callback always runs after getBitmap returns.
         */
        @Override
        public void captureFrame(Bitmap bitmap, Runnable onComplete) {
            player.getBitmap(bitmap);
            onComplete.run();
        }
    }
}
