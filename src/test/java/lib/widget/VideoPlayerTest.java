/*
 * Tests VideoPlayer against Robolectric's media-player shadow: a registered clip prepares on a
 * background step, enables the controls and starts if play was asked for early, then seeks,
 * pauses, changes volume and captures a frame. A source registered to throw leaves the player
 * idle. Controls stands in for the playback controls and records what the player tells it.
 */
package lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController.MediaPlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /** Controls that note what the player tells them. */
    static class Controls implements PlayerControl {
        /**
         * Records show and hide in call order; isShowing is true once show has been called, even
         * after a later hide.
         */
        final List<String> calls = new ArrayList<>();
        MediaPlayerControl player;
        /**
         * Holds the last value passed to setEnabled.
         */
        boolean enabled;

        public void show() { calls.add("show"); }
        public boolean isShowing() { return calls.contains("show"); }
        public void hide() { calls.add("hide"); }
        public void setProgress(int pos) { }
        public void setMediaController(MediaPlayerControl player) { this.player = player; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
    }

    /** Waits for the background data source and the preparation that follows it. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, about 2 s of real sleep. Sleeping lets the background thread run,
        // and idling runs the main-thread work it posts; the loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Host.idle(100);
        }
    }

    @Test
    public void aVideoPlaysPausesSeeksAndCapturesAFrame() throws Exception {
        MainActivity activity = Host.start();
        Uri uri = Uri.parse("file:///sdcard/clip.mp4");
        // Registers a 60 000 ms clip with a 100 ms preparation delay for this data source; the
        // shadow player needs the entry to open the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri, null),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        VideoPlayer video = VideoPlayer.create(activity);
        Host.show(activity, video.getView(), 320, 240);
        Controls controls = new Controls();
        video.setEventListener(controls);
        video.setSource(uri);
        video.play();
        // The controls stay disabled until the player is prepared.
        assertFalse(controls.enabled);

        waitFor(() -> video.getDuration() > 0);
        assertEquals(60000, video.getDuration());
        assertTrue(controls.enabled && controls.isShowing());
        MediaPlayer player = MediaView.getPlayer((MediaView) video.getView());
        assertTrue("play before the video was ready starts it once ready", player.isPlaying());

        video.seekTo(30000);
        Host.idle(100);
        // Seeking to 30 000 ms may land within 200 ms of the target.
        assertEquals(30000, video.getCurrentPosition(), 200);
        video.pause();
        // The player control handed to Controls reflects a pause made through VideoPlayer, and
        // starting through it restarts the underlying MediaPlayer.
        assertFalse(controls.player.isPlaying());
        controls.player.start();
        assertTrue(player.isPlaying());

        video.setVolume(40);
        // A volume of 40 becomes 0.4 on the MediaPlayer.
        assertEquals(0.4f, Shadows.shadowOf(player).getLeftVolume(), 0.001f);

        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        boolean[] captured = {false};
        video.captureFrame(frame, () -> captured[0] = true);
        // The callback has run by the time captureFrame returns.
        assertTrue(captured[0]);
    }

    @Test
    public void aSourceThatCantBeOpenedLeavesThePlayerIdle() throws Exception {
        MainActivity activity = Host.start();
        Uri uri = Uri.parse("file:///sdcard/missing.mp4");
        // Opening this source throws IOException, so preparation never completes.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, uri, null), new java.io.IOException("no such file"));
        VideoPlayer video = VideoPlayer.create(activity);
        Host.show(activity, video.getView(), 320, 240);
        video.setSource(uri);
        video.play();
        MediaPlayer player = MediaView.getPlayer((MediaView) video.getView());
        // Gives the background open time to fail before the checks.
        Thread.sleep(300);
        Host.idle(500);
        assertEquals(0, video.getDuration());
        assertFalse(player.isPlaying());
        // After the failure the duration stays 0 and the shadow player is back in IDLE.
        assertSame(ShadowMediaPlayer.State.IDLE, Shadows.shadowOf(player).getState());
    }
}
