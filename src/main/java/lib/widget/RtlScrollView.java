package lib.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that, in a right-to-left layout, saves its scroll position when it
 * is detached from the window and restores it on the next layout.
 */
public class RtlScrollView extends HorizontalScrollView {
    private boolean restoreScroll;
    private int savedScrollX;

    public RtlScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only right-to-left layouts save the offset. Any other layout direction clears a pending
        // restore.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            restoreScroll = true;
            savedScrollX = getScrollX();
        } else {
            restoreScroll = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (restoreScroll) {
            restoreScroll = false;
            // Applied once, after super.onLayout, so the saved offset is the last one set.
            setScrollX(savedScrollX);
        }
    }
}
