/*
 * Defines the shared contract for color picker pages. Each subclass builds its own view, takes a
 * color through setColor and redraws from it in refresh. User edits go to the single registered
 * listener through notifyColorChanged, which passes the picker itself so the receiver can tell
 * which page changed.
 */
package lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import logging.Logger;

abstract class AbstractColorPicker {

    private final Context context;
    private ColorListener listener;

    public AbstractColorPicker(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public abstract Drawable getIcon();
    public abstract String getTitle();
    public abstract String getSubtitle();
    public abstract View getView();

    public void notifyColorChanged(int color) {
        // The listener is read into a local once, so the null check and the call use the same
        // object. A throwing listener is logged and swallowed, so the picker keeps working after a
        // failed callback.
        ColorListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onColorChanged(color, this);
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }

    public abstract void setColor(int color);

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public abstract void refresh();

    /**
     * The key under which the dialog remembers this style: stable and different for each style.
     */
    public String getStyleKey() {
        return getClass().getSimpleName();
    }

    interface ColorListener {
        void onColorChanged(int color, AbstractColorPicker picker);
    }

}
