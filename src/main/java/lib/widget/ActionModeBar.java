/*
 * Hosts the view of at most one ActionModeHelper, filling itself with that view and staying
 * visible only while a helper is bound. Touches that reach the bar itself are consumed, so
 * components beneath it get none. Text appearances are kept here so they can be pushed to each
 * helper right after its view exists.
 */
package lib.widget;

import res.StyleIds;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import util.DisplayUtils;

/**
 * atcion bar specialized with action mode.
 * <p>
 * this bar consumes touch events so that views under it
 * do not receive them.
 */

public class ActionModeBar extends FrameLayout {
    /**
     * Currently bound helper; null while the bar is hidden.
     */
    private ActionModeHelper actionMode;
    private int titleAppearance = StyleIds.title_text_appearance;
    private int subtitleAppearance = StyleIds.subtitle_text_appearance;

    public ActionModeBar(Context context) {
        this(context, null);
    }

    public ActionModeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionModeBar(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);

        // Opaque theme background, so the bar hides whatever it covers.
        setBackgroundColor(DisplayUtils.getThemeColor(context,
                android.R.attr.colorBackground));
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Trap touch events, so that the other components won't handle them while
        // action mode is enabled.
        return true;
    }

    public void setActionMode(ActionModeHelper mode) {
        // Releasing first tells the old helper its views are gone, so its own finish() later skips
        // unbinding this bar from the newer mode.
        if(actionMode != null) {
            actionMode.releaseViews();
        }
        actionMode = mode;
        removeAllViews();
        if(actionMode != null) {
            Context c = getContext();
            addView(actionMode.createView(c),
                new FrameLayout.LayoutParams(-1, -1));
            // Applied after createView, since the helper only styles its title once that view
            // exists.
            actionMode.setTitleTextAppearance(titleAppearance);
            actionMode.setSubtitleTextAppearance(subtitleAppearance);

            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setSubtitleTextAppearance(int res) {
        subtitleAppearance = res;
        if(actionMode != null) {
            actionMode.setSubtitleTextAppearance(res);
        }
    }

    public void setTitleTextAppearance(int res) {
        titleAppearance = res;

        if(actionMode != null) {
            actionMode.setTitleTextAppearance(res);
        }
    }
}
