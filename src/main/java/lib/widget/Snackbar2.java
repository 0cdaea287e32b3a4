/*
 * Shows a transient text message that fades in, dismisses itself after a delay and fades out.
 * findOrCreate reuses or adds one instance in a CoordinatorLayout; show sets the text, binds an
 * optional anchor, positions the bar and schedules message 0 on a handler, whose delivery calls
 * dismiss. With an anchor, an AnchorTracker re-runs positioning on each global layout of the
 * anchor's tree, turning two gravity values into top-left margins; without one, the bar is
 * centered.
 */
package lib.widget;

import res.ColorIds;
import res.DrawableIds;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.packed.WeakHandler;
import util.DisplayUtils;

import java.lang.ref.WeakReference;

/**
 * Transient message bar. When an anchor view is passed, the bar is
 * positioned relative to that view.
 */

public class Snackbar2 extends LinearLayout implements WeakHandler.MessageListener {

    /**
     * Links an anchor to a bar through weak references only, so neither listener registration
     * keeps the bar or the anchor alive; once the bar is collected, the next callback unregisters
     * everything.
     */
    private static class AnchorTracker implements
            View.OnAttachStateChangeListener,
            ViewTreeObserver.OnGlobalLayoutListener {

        private final WeakReference<Snackbar2> snackbarRef;
        private final WeakReference<View> anchorRef;

        /**
         * Gravity values: xOffset picks the point on the anchor, yOffset places the bar against
         * that point.
         */
        private final int xOffset, yOffset;

        private AnchorTracker(Snackbar2 sb, View anchor, int x, int y) {
            snackbarRef = new WeakReference<>(sb);
            anchorRef = new WeakReference<>(anchor);
            xOffset = x;
            yOffset = y;
        }

        /**
         * The layout listener is added now only if the anchor is in a window; otherwise
         * onViewAttachedToWindow adds it later.
         */
        public static AnchorTracker attach(
                Snackbar2 snackbar,
                View anchor, int anchorX, int anchorY) {

            AnchorTracker tracker = new AnchorTracker(
                    snackbar, anchor, anchorX, anchorY);

            if(anchor.isAttachedToWindow()) {
                anchor.getViewTreeObserver().addOnGlobalLayoutListener(tracker);
            }
            anchor.addOnAttachStateChangeListener(tracker);

            return tracker;
        }

        /**
         * True when the bar was collected, after everything has been released.
         */
        private boolean releaseIfGone() {
            Snackbar2 snackbar = snackbarRef.get();
            if(snackbar == null) {
                release();
                return true;
            }

            return false;
        }

        public int getXOffset() {
            return xOffset;
        }

        public View getAnchorView() {
            return anchorRef.get();
        }

        public int getYOffset() {
            return yOffset;
        }

        /**
         * Removal is skipped when the anchor no longer exists; both references are cleared either
         * way, so later callbacks release and return.
         */
        public void release() {
            final View anchor = anchorRef.get();
            if(anchor != null) {
                anchor.removeOnAttachStateChangeListener(this);
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            anchorRef.clear();
            snackbarRef.clear();
        }

        @Override
        public void onGlobalLayout() {
            if(releaseIfGone()) {
                return;
            }

            // Not forced: layout is requested only when the margins change, which keeps the layout
            // pass this triggers from repeating.
            refreshPosition(snackbarRef.get(), false);
        }

        /* interface for android.view.View.OnAttachStateChangeListener */

        @Override
        public void onViewAttachedToWindow(View v) {
            if(releaseIfGone()) {
                return;
            }

            // Re-registers on each attach because the detach handler removed it.
            v.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if(releaseIfGone()) {
                return;
            }

            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Message 0 on this handler is the auto-dismiss timer; onMessage receives it.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private final TextView textView;

    /** reference from anchor view */
    private AnchorTracker anchor;

    public Snackbar2(Context context) {
        this(context, null);
    }

    public Snackbar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Snackbar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Margins around the text: 24 dp at the sides, 15 dp above and below, with 14 sp text.
        final int _15dp = DisplayUtils.dpToPx(context, 15);
        final int _24dp = DisplayUtils.dpToPx(context, 24);
        final int _14sp = DisplayUtils.spToPx(context, 14);

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(DrawableIds.message_background);

        TextView v = textView = ViewFactory.createTextView(context);

        v.setTextColor(DisplayUtils.getColor(context, ColorIds.message_text_color));
        v.setTypeface(
                Typeface.create("sans-serif", Typeface.NORMAL));
        ViewFactory.setTextSize(v, _14sp);
        v.setLineSpacing(0, 1.2f);
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(-2, -2);
        lp.leftMargin = lp.rightMargin = _24dp;
        lp.topMargin = lp.bottomMargin = _15dp;
        addView(v, lp);

        // Starts hidden and fully transparent; the show animation makes it visible at its start.
        setVisibility(GONE);
        setAlpha(0f);
    }

    public static Snackbar2 findOrCreate(CoordinatorLayout parent) {
        int count = parent.getChildCount();
        int last = count - 1;
        // Scans from the topmost child down, so the last-added bar is reused and raised to the top
        // if something covers it.
        for(int i = last ; i >= 0 ; i--) {

            View v = parent.getChildAt(i);
            if(v instanceof Snackbar2) {

                if(i < last) {
                    parent.bringChildToFront(v);
                }

                return (Snackbar2) v;
            }
        }

        // not exist.

        CoordinatorLayout.LayoutParams clp
                = new CoordinatorLayout.LayoutParams(-2, -2);
        // A new bar starts centered; updatePosition later switches to left/top gravity when
        // anchored.
        clp.gravity = Gravity.CENTER;

        Snackbar2 sb2 = new Snackbar2(parent.getContext());
        parent.addView(sb2, clp);
        return sb2;
    }

    /**
     * Visibility flips at the start of fade-in and at the end of fade-out, so the bar is GONE only
     * once fully transparent.
     */
    private final AnimatorListenerAdapter showListener
            = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {

            // Make it visible.
            setVisibility(View.VISIBLE);
        }
    };

    private final AnimatorListenerAdapter hideListener
            = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {

            // Make it invisible.
            setVisibility(View.GONE);
        }
    };

    /**
     * Static entry the tracker uses to reach the private updatePosition.
     */
    static void refreshPosition(Snackbar2 snackbar, boolean force) {
        snackbar.updatePosition(force);
    }

    /*
     * Update layout parameter of self to be placed near the target anchor.
     * Parent view should be CoordinatorLayout.
     * This method does nothing if the parent is not a CoordinatorLayout instance.
     *
     * To prevent unnecessary-redraw of parent, this method requests layout
     * only if forced or the position was actually changed.
     */
    private void updatePosition(boolean force) {

        final View anchor;
        final int anchorX, anchorY;
        AnchorTracker tracker = this.anchor;
        // No tracker means centered placement with zero margins.
        if(tracker == null) {
            anchor = null;
            anchorX = anchorY = 0;
        } else {
            anchor = tracker.getAnchorView();
            // Anchor collected: leave the current placement untouched.
            if(anchor == null) {
                // the anchor view is already gone
                return;
            }
            anchorX = tracker.getXOffset();
            anchorY = tracker.getYOffset();
        }

        // get this parent view.
        ViewParent op = getParent();
        // Any other parent or layout params leaves the placement unchanged.
        if(op instanceof CoordinatorLayout) {
            CoordinatorLayout p = (CoordinatorLayout) op;

            ViewGroup.LayoutParams lp = getLayoutParams();
            if(lp instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams clp
                        = (CoordinatorLayout.LayoutParams) lp;

                int og = clp.gravity;
                int ox = clp.leftMargin;
                int oy = clp.topMargin;

                if(anchor != null) {

                    int[] containerPos = new int[2];
                    p.getLocationInWindow(containerPos);

                    int[] pos = new int[2];
                    anchor.getLocationInWindow(pos);

                    // Anchor position relative to the container, from the two window locations.
                    int scrollX = pos[0] - containerPos[0];
                    int scrollY = pos[1] - containerPos[1];
                    int width = anchor.getWidth();
                    int height = anchor.getHeight();

                    int cw = p.getWidth();
                    int ch = p.getHeight();
                    int mws = View.MeasureSpec.makeMeasureSpec(cw,
                            View.MeasureSpec.AT_MOST);
                    int mhs = View.MeasureSpec.makeMeasureSpec(ch,
                            View.MeasureSpec.AT_MOST);
                    // Measured with AT_MOST container size so the bar's own width and height are
                    // known before its edge is placed.
                    measure(mws, mhs);

                    int cp_w = getMeasuredWidth();
                    int cp_h = getMeasuredHeight();

                    // calculate target position
                    final int vgm = anchorX  & Gravity.HORIZONTAL_GRAVITY_MASK;
                    final int pos_y_cand;
                    final int pos_x_cand;

                    // Point on the anchor from xOffset: its horizontal bits pick the left edge,
                    // center or right edge, left by default; its vertical bits pick top, center or
                    // bottom the same way.
                    if(vgm == Gravity.CENTER_HORIZONTAL) {
                        int margin = width / 2;
                        pos_x_cand = scrollX + margin;
                    } else if(vgm == Gravity.RIGHT) {
                        pos_x_cand = scrollX + width;
                    } else {
                        // left edge of the anchor.
                        pos_x_cand = scrollX;
                    }

                    final int vgp = anchorX  & Gravity.VERTICAL_GRAVITY_MASK;

                    if(vgp == Gravity.CENTER_VERTICAL) {
                        int margin = height / 2;
                        pos_y_cand = (scrollY + margin);
                    } else if(vgp == Gravity.BOTTOM) {
                        pos_y_cand = scrollY + height;
                    } else {
                        // top edge of the anchor.
                        pos_y_cand = scrollY;
                    }

                    // place this view relative to the target position.
                    final int cgm = anchorY & Gravity.HORIZONTAL_GRAVITY_MASK;
                    // yOffset places the bar against the point: RIGHT puts its left edge at the
                    // point, center centers it, anything else puts its right edge there; BOTTOM,
                    // center and default top work the same vertically.
                    final int cgp = anchorY & Gravity.VERTICAL_GRAVITY_MASK;

                    int cp_x_cand;
                    if(cgm == Gravity.CENTER_HORIZONTAL) {
                        int margin = cp_w / 2;
                        cp_x_cand = pos_x_cand - margin;
                    } else if((cgm == Gravity.RIGHT)) {
                        cp_x_cand = pos_x_cand;
                    } else {
                        cp_x_cand = pos_x_cand - cp_w;
                    }
                    int cp_y_cand;

                    if(cgp == Gravity.CENTER_VERTICAL) {
                        int margin = cp_h / 2;
                        cp_y_cand = pos_y_cand - margin;
                    } else if((cgp == Gravity.BOTTOM)) {
                        cp_y_cand = pos_y_cand;
                    } else {
                        cp_y_cand = pos_y_cand - cp_h;
                    }

                    // Example: anchor at (100, 200) in the container, 80x40, xOffset
                    // CENTER_HORIZONTAL|BOTTOM gives point (140, 240); with yOffset
                    // CENTER_HORIZONTAL|BOTTOM and a 120x48 bar the margins become left 80, top
                    // 240. LEFT|TOP gravity makes them plain offsets.
                    clp.gravity = Gravity.LEFT | Gravity.TOP;
                    clp.leftMargin = cp_x_cand;
                    clp.topMargin = cp_y_cand;
                } else {
                    clp.gravity = Gravity.CENTER;
                    clp.leftMargin = 0;
                    clp.topMargin = 0;
                }

                // call layout request only if forced or any layout-param was actually modified.
                if(force ||
                        clp.gravity != og
                        || clp.leftMargin != ox
                        || clp.topMargin != oy) {

                    // Without the change check, each global layout would request another layout
                    // and the callbacks would keep repeating.
                    requestLayout();
                }
            }
        }
    }

    public void dismiss() {

        // Releasing first stops layout callbacks from moving a bar that is fading out.
        if(anchor != null) {
            anchor.release();
            anchor = null;
        }

        // Cancels a pending timer so a manual dismiss is not followed by another.
        handler.removeMessages(0);

        animate()
                .alpha(0f)
                .setDuration(500L)
                .setListener(hideListener)
        ;
    }

    public void show(CharSequence text, int millis, View anchor, int anchorX, int anchorY) {

        // Any earlier anchor is released before the new binding.
        if(this.anchor != null) {
            this.anchor.release();
        }

        // Zero for either gravity counts as no anchor and centers the bar.
        if(anchor == null || anchorX == 0 || anchorY == 0) {
            this.anchor = null;
        } else {
            this.anchor = AnchorTracker.attach(this, anchor, anchorX, anchorY);
        }

        textView.setText(text);

        // Forced so the first placement always requests layout.
        updatePosition(true);

        // Drops the timer of any earlier show, so only the newest message duration counts.
        handler.removeMessages(0);
        animate()
                .alpha(1f)
                .setDuration(500L)
                .setListener(showListener)
        ;

        // millis is the time until fade-out starts; the 500 ms fade-in runs within it.
        handler.sendEmptyMessageDelayed(0, millis);
    }

    /* public interface for MessageListener */

    @Override
    public void onMessage(WeakHandler source, Message msg) {
        // Only message 0 from this view's own handler dismisses.
        if(handler == source) {
            if(msg.what == 0) {
                dismiss();
            }
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
