package lib.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController.MediaPlayerControl;

import java.util.Map;

import logging.Logger;

/**
 * A TextureView that plays a video through a MediaPlayer. The data source is set on a background
 * thread (DataSourceTask), then the player is prepared; play and seek calls made before that wait
 * for it. Volume runs from 0 to 100.
 */
public class MediaView extends TextureView implements TextureView.SurfaceTextureListener {
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri source;
    private Map<String, String> headers;
    private PlayerControl playerListener;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean released;
    private int bufferedPercentage;

    public MediaView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        player.setOnCompletionListener(mp -> updateControl());
        player.setOnErrorListener((mp, what, extra) -> {
            Logger.warn(this, "player error " + what + "/" + extra);
            return false;
        });
    }

    /**
     * The view's player (for DataSourceTask).
     */
    static MediaPlayer getPlayer(MediaView view) {
        return view.player;
    }

    /**
     * The address of the video being set up.
     */
    static Uri getSource(MediaView view) {
        return view.source;
    }

    /**
     * The request headers for the address, or null.
     */
    static Map<String, String> getHeaders(MediaView view) {
        return view.headers;
    }

    /**
     * Plays the video at uri (with the request headers, or null); the player is reset first.
     */
    public void setVideoUri(Uri uri, Map<String, String> headers) {
        player.reset();
        prepared = false;
        bufferedPercentage = 0;
        this.source = uri;
        this.headers = headers;
        updateControl();
        final Exception[] errors = new Exception[1];
        final DataSourceTask task = new DataSourceTask(this, errors);
        new Thread(() -> {
            task.run();
            handler.post(() -> {
                // A newer source replaced this one while it was being set.
                if (released || source != uri || errors[0] != null) {
                    return;
                }
                player.prepareAsync();
            });
        }).start();
    }

    private void onPrepared() {
        prepared = true;
        if (playWhenPrepared) {
            player.start();
        }
        updateControl();
        if (playerListener != null) {
            playerListener.show();
        }
    }

    /**
     * Plays, at once when the video is prepared, else as soon as it is.
     */
    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
            updateControl();
        }
    }

    /**
     * Pauses the playing, or cancels a play that waits for the preparation.
     */
    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            updateControl();
        }
    }

    /**
     * Whether the video is playing now.
     */
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * Moves to the time in milliseconds; does nothing until the video is prepared.
     */
    public void seekToTime(int timeMs) {
        if (prepared) {
            player.seekTo(timeMs);
            updateControl();
        }
    }

    /**
     * The playing position in milliseconds, 0 before the video is prepared.
     */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * The length of the video in milliseconds, 0 before it is prepared.
     */
    public int getMediaDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /**
     * The width of the video's frames in pixels, 0 before it is prepared.
     */
    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    /**
     * The height of the video's frames in pixels, 0 before it is prepared.
     */
    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    /**
     * How much of a streamed video is loaded, in percent.
     */
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    /**
     * Volume from 0 (silent) to 100 (full), the same on both channels.
     */
    public void setVolume(int volume) {
        float level = Math.max(0, Math.min(volume, 100)) / 100f;
        player.setVolume(level, level);
    }

    /**
     * The controls that show and drive this view's playing.
     */
    public void setPlayerListener(PlayerControl listener) {
        this.playerListener = listener;
        if (listener != null) {
            listener.setMediaController(new Control());
            updateControl();
        }
    }

    private void updateControl() {
        if (playerListener != null) {
            playerListener.setEnabled(prepared);
            playerListener.setProgress(getCurrentPosition());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        prepared = false;
        released = true;
        player.release();
    }

    /**
     * The standard player interface over this view, for the controls.
     */
    private class Control implements MediaPlayerControl {
        @Override
        public void start() {
            MediaView.this.start();
        }

        @Override
        public void pause() {
            MediaView.this.pause();
        }

        @Override
        public int getDuration() {
            return getMediaDuration();
        }

        @Override
        public int getCurrentPosition() {
            return MediaView.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            seekToTime(pos);
        }

        @Override
        public boolean isPlaying() {
            return MediaView.this.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return getBufferedPercentage();
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    }
}
