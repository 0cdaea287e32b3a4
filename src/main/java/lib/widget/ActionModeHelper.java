package lib.widget;

import res.ColorIds;
import res.DrawableIds;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.activity.CoreActivity;
import logging.Logger;
import util.DisplayUtils;

/**
 * Class defining generic interface and handler of action mode.
 * This class actually represents presentation of three controls:
 * a "cancel" button, a title and a "commit" button, laid out
 * horizontally to behave as action mode bar.
 */

public class ActionModeHelper {

    public interface ActionCallback {
        /**
         * called on finishing action mode
         */
        void onFinish();

        /**
         * get resource id for icon displayed in "CommitAction" button
         */
        int getIconRes();

        /**
         * called when the user touch "commit" button.
         */
        void commit();
    }

    private final Context context;
    private final ActionCallback callback;
    /**
     * Non-null exactly while active; isActive() depends only on this.
     */
    private ActionModeBar bar;
    private TextView titleView;

    public ActionModeHelper(Context context, ActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * start/stop action mode through {@link ActionModeBar} if the {@link ActionModeBar} object
     * can be found by {@link Context} object obtained with {@link #getContext()}.
     * @param active active mode
     */
    public final void setActive(boolean active) {
        // Repeated calls with the same value do nothing, so start() and finish() run once per
        // change of state.
        if(active) {
            if(!isActive()) {
                start();
            }
        } else {
            if(isActive()) {
                finish();
            }
        }
    }

    /**
     * returns whether this is in active mode.
     * @return active state
     */
    public final boolean isActive() {
        return bar != null;
    }

    /**
     * create view component to apply it to {@link ActionModeBar}.
     *
     * @param context Context object for view creation.
     *
     * @return view newly created.
     */
    public View createView(Context context) {
        // Called by ActionModeBar.setActionMode. Builds cancel, title and commit controls; the
        // title has width 0 and weight 1 so it takes the remaining space. Each call replaces
        // titleView.
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lp;
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // hm is the minimum button width (56dp); wm is the title's side margin (4dp).
        final int hm = DisplayUtils.dpToPx(getContext(), 56);
        final int wm = DisplayUtils.dpToPx(getContext(), 4);

        // cancel button
        AppCompatImageView btn;
        btn= ViewFactory.createImageView(context);
        btn.setImageDrawable(DisplayUtils.wrapDrawable(DisplayUtils.getTintedDrawable(context, DrawableIds.ic_cancel,
                DisplayUtils.getColorStateList(context, ColorIds.icon_tint))));
        btn.setBackgroundResource(DrawableIds.button_background);
        btn.setMinimumWidth(hm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll.addView(btn, lp);

        // title
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tlp.setMarginStart(wm);
        tlp.setMarginEnd(wm);
        TextView tv = ViewFactory.createTitleView(context, 16);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        ll.addView(tv, tlp);

        // commit button
        btn = ViewFactory.createImageView(context);
        btn.setImageDrawable(DisplayUtils.getDrawable(context,
                callback.getIconRes()));
        btn.setBackgroundResource(DrawableIds.button_background);
        btn.setMinimumWidth(hm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isActive() check keeps a tap after finishing from committing again. An
                // exception from commit() is logged and the mode still finishes.
                if(isActive()) {
                    try {
                        callback.commit();
                    } catch(Exception e) {
                        Logger.error(e);
                    }
                    finish();
                }
            }
        });
        ll.addView(btn, lp);

        titleView = tv;
        return ll;
    }

    /**
     * set title text.
     * @param title
     */
    public void setTitle(CharSequence title) {
        // Has no effect before createView() or after releaseViews().
        if(titleView != null) titleView.setText(title);
    }

    /**
     * set title text appearance.
     * @param textAppearance resource id for textAppearance
     */
    public void setTitleTextAppearance(int textAppearance) {
        if(titleView != null) ViewFactory.setTextAppearance(titleView, textAppearance);
    }

    /**
     * hook for subtitle text appearance; there is no subtitle by default.
     * @param textAppearance resource id for textAppearance
     */
    public void setSubtitleTextAppearance(int textAppearance) {
    }

    /**
     * start this action mode, replacing any previous binding to a bar.
     */
    protected final void start() {
        // Detaches from any previous bar first. If no CoreActivity or bar is found, bar stays null
        // and the mode remains inactive.
        if(this.bar != null) {
            this.bar.setActionMode(null);
            this.bar = null;
        }

        CoreActivity activity = CoreActivity.fromContext(context);
        if(activity != null) {
            this.bar = activity.getActionModeBar();
            if(this.bar != null) {
                // setActionMode() calls createView(), so the title view exists only after this.
                this.bar.setActionMode(this);
            }
        }
    }

    /**
     * onFinish() runs only if the mode was active. bar is cleared first, so isActive() is already
     * false inside onFinish(). Its exceptions are logged.
     */
    protected final void finish() {
        if(bar != null) {
            if(titleView != null) bar.setActionMode(null);
            bar = null;

            try { callback.onFinish(); } catch(Exception e) { Logger.error(e); }
        }
    }

    /**
     * Called by the bar when it drops this mode; later title calls are ignored and finish()
     * leaves the bar to the mode that replaced this one.
     */
    public void releaseViews() {
        titleView = null;
    }
}
