/*
 * Points a view's MediaPlayer at the view's source URI, with its request headers, as a Runnable.
 * Failures are not thrown: the exception is logged and stored in slot 0 of the shared errors
 * array. That slot is written only on failure, so after a successful run it keeps whatever value
 * it held before.
 */
package lib.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import java.util.Map;

import logging.Logger;

class DataSourceTask implements Runnable {
    final MediaView view;
    final Exception[] errors;

    DataSourceTask(MediaView view, Exception[] errors) {
        this.view = view;
        this.errors = errors;
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = MediaView.getPlayer(this.view);
            Context ctx = ((View) this.view).getContext();
            Uri uri = MediaView.getSource(this.view);
            Map<String, String> headers = MediaView.getHeaders(this.view);
            player.setDataSource(ctx, uri, headers);
        } catch (Exception e) {
            Logger.logError(e);
            this.errors[0] = e;
        }
    }
}
