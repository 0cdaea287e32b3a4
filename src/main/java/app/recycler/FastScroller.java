/*
 * Draws a vertical fast-scroll track and thumb over a RecyclerView, and lets the user drag the
 * thumb to jump through the list. Scroll events put the bar into its visible state. That state
 * fades the thumb in through one shared ValueAnimator and posts a delayed Runnable that fades it
 * out again. On every draw, refreshThumbPosition measures the first visible child to estimate row
 * height and offset, then maps that onto the track. Dragging runs the same mapping in reverse
 * through scrollToFraction. Two state fields cooperate: scrollState governs touch handling and
 * thumb colour, while animationState (0 hidden, 1 fading in, 2 shown, 3 fading out) governs
 * drawing and alpha.
 */
package app.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DisplayUtils;

public class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private final int thumbWidth;
    private final int thumbHeight;
    private final int trackWidth;
    private final int trackAreaWidth;
    private final int defaultColor;
    private final int activeColor;
    private final int trackColor;
    private final Paint thumbPaint;
    private final Paint trackPaint;
    private final int edgeOffset;
    private final int touchSlop;
    private final Runnable hideRunnable;
    private final ValueAnimator fadeAnimator;
    private final RecyclerView.OnScrollListener scrollListener;
    /**
     * Opacity from 0 to 255. ThumbUpdateListener writes it from the animator's 0..1 value, and
     * onDrawOver applies it to both paints.
     */
    private int alpha = 255;
    private int animationState = 0;
    private final Rect touchRect = new Rect();
    /**
     * A value of (-1, -1) means "no thumb"; onDrawOver and isPointInThumb both skip drawing and
     * hit-testing in that case.
     */
    private final Point thumbPosition = new Point(-1, -1);
    /**
     * Only y is used. It holds how far below the thumb's top the finger grabbed it, so a drag
     * keeps the thumb under the same point of the finger.
     */
    private final Point touchStartPoint = new Point(0, 0);
    /**
     * A scratch object that updateScrollOffset refills before each use, so measuring allocates
     * nothing per frame.
     */
    private final ScrollOffset scrollOffset;
    private RecyclerView recyclerView;
    private int scrollState = 0;
    private int touchState = 0;
    /**
     * Zero serves as "no move applied yet", so the first ACTION_MOVE of a drag always scrolls
     * regardless of touch slop.
     */
    private int lastTouchY;

    public FastScroller(RecyclerView recyclerView) {
        // The animated value is a 0..1 opacity fraction; fadeIn and fadeOut retarget it from
        // wherever it currently is.
        this.fadeAnimator = ValueAnimator.ofFloat(0, 1);
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                FastScroller.this.fadeOut();
            }
        };
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While dragging (state 2), the scrolling is caused by the thumb itself, so the
                // state is left alone and the thumb keeps its active colour and stays shown.
                if (scrollState == 0 || scrollState == 1) {
                    setState(1);
                }
            }
        };
        this.scrollOffset = new ScrollOffset();

        final Context context = recyclerView.getContext();

        this.thumbWidth = DisplayUtils.dpToPx(context, 8);
        this.thumbHeight = DisplayUtils.dpToPx(context, 48);
        this.trackWidth = DisplayUtils.dpToPx(context, 8);
        // The width of the column reserved at the view's edge; with an 8dp thumb and an 8dp track
        // it is 8dp.
        this.trackAreaWidth = Math.max(trackWidth, this.thumbWidth);
        // Negative, so Rect.inset in isPointInThumb grows the touch rectangle by 24dp on every
        // side, making the thin thumb easier to grab.
        this.edgeOffset = DisplayUtils.dpToPx(context, -24);

        // Used in onTouchEvent to ignore drag moves smaller than the platform's touch slop.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.activeColor = DisplayUtils.getThemeColor(context, androidx.appcompat.R.attr.colorControlActivated);
        this.defaultColor = DisplayUtils.getThemeColor(context, androidx.appcompat.R.attr.colorControlNormal);
        // withAlpha scales the existing alpha, so an opaque normal colour gives a track alpha of
        // 255*57/255 = 57.
        this.trackColor = withAlpha(this.defaultColor, 57);


        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setDither(false);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(this.defaultColor);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(false);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(this.trackColor);

        // VisibilityListener settles animationState when a fade ends; ThumbUpdateListener turns
        // each frame's value into alpha and redraws.
        fadeAnimator.addListener(new VisibilityListener());
        fadeAnimator.addUpdateListener(new ThumbUpdateListener());

        // Registers this object as decoration, touch listener and scroll listener on the view;
        // nothing draws or reacts to touches before this call.
        setRecyclerView(recyclerView);
    }

    /**
     * Multiplies the colour's own alpha by alpha/255 and leaves the RGB bits intact. Zero clears
     * the alpha entirely, and 255 or more returns the colour unchanged. For example, colour alpha
     * 200 with alpha 128 gives 200*128/255 = 100 after integer division.
     */
    private int withAlpha(int color, int alpha) {
        if (alpha == 0) {
            return color & 0x00FFFFFF;
        }
        if (alpha < 255) {
            final int colorAlpha = (color >>> 24) & 0xFF;
            color &= 0x00FFFFFF;
            color |= (colorAlpha * alpha / 255) << 24;
        }
        return color;
    }

    /**
     * Counts rows rather than items, so in a grid the total height uses one extent per row. The
     * thumb is reset to hidden when there are no rows, or when the first child has no adapter
     * position.
     */
    public void refreshThumbPosition() {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        final int itemCount = recyclerView.getAdapter().getItemCount();
        int lineCount = itemCount;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Example: 10 items in a 3-span grid give ceil(10/3.0) = 4 rows.
            lineCount = (int) Math.ceil((double) itemCount /
                    ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount());
        }
        if (lineCount == 0) {
            thumbPosition.set(-1, -1);
            return;
        }
        updateScrollOffset(scrollOffset);
        if (scrollOffset.firstPosition < 0) {
            thumbPosition.set(-1, -1);
            return;
        }

        updateThumbPosition(scrollOffset, lineCount);
    }

    /**
     * Treats every row as having the first visible child's height, which makes the list's pixel
     * height rows × extent. It then converts a 0..1 fraction of the scroll range into a target
     * item and pixel offset.
     */
    public void scrollToFraction(float fraction) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        final int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        int lineCount = itemCount;
        int columnCount = 1;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            columnCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            lineCount = (int) Math.ceil((double) itemCount / columnCount);
        }
        // Stops any scroll in progress so it cannot carry on after the jump.
        recyclerView.stopScroll();

        updateScrollOffset(scrollOffset);
        // Example: 100 rows of 50px, no padding, view height 1000 gives range 4000. Fraction 0.5
        // gives position 2000, item 2000/50 = 40 (item 120 in a 3-span grid), and offset -(2000 %
        // 50) = 0. A position of 2010 would give offset -10.
        final int fractionOffset = computeScrollRange(lineCount * scrollOffset.itemExtent);
        final int position = (int) (fractionOffset * fraction);
        final int firstVisiblePosition = columnCount * position / scrollOffset.itemExtent;
        final int firstVisibleItemOffset = -(position % scrollOffset.itemExtent);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
                firstVisiblePosition, firstVisibleItemOffset);
    }

    /**
     * Starts every field at -1 so callers can tell that nothing was measured when the adapter or
     * the view has no children. In a grid, firstPosition becomes a row index: adapter position 7
     * with span 3 gives row 2.
     */
    private void updateScrollOffset(ScrollOffset scrollOffset) {
        scrollOffset.firstPosition = -1;
        scrollOffset.firstOffset = -1;
        scrollOffset.itemExtent = -1;
        if (recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        if (recyclerView.getChildCount() == 0) {
            return;
        }
        final View firstVisibleItem = recyclerView.getChildAt(0);
        scrollOffset.firstPosition = recyclerView.getChildAdapterPosition(firstVisibleItem);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && scrollOffset.firstPosition >= 0) {
            scrollOffset.firstPosition /= ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // The decorated top is negative when the first row is partly scrolled off the top.
        scrollOffset.firstOffset = layoutManager.getDecoratedTop(firstVisibleItem);
        scrollOffset.itemExtent = firstVisibleItem.getHeight() + layoutManager.getTopDecorationHeight(firstVisibleItem) +
                layoutManager.getBottomDecorationHeight(firstVisibleItem);
    }

    /**
     * Converts the measured row, offset and extent into the pixel distance already scrolled, then
     * scales that onto the track's free height to get the thumb's top. The thumb is hidden when
     * the scroll range is at most three view heights. For example, with 50px rows in a 1000px
     * view, 80 rows give 4000 - 1000 = 3000, which is not enough, so more than 80 rows are needed.
     */
    protected void updateThumbPosition(ScrollOffset scrollOffset, int lineCount) {
        final int scrollRange = computeScrollRange(lineCount * scrollOffset.itemExtent);
        final int offsetInList = scrollOffset.firstPosition * scrollOffset.itemExtent;
        final int scrollableHeight = getScrollableHeight();
        if (scrollRange <= recyclerView.getHeight() * 3) {
            thumbPosition.set(-1, -1);
            return;
        }
        int firstVisibleItemOffset;
        if (isReversed()) {
            // A reversed layout measures from the bottom, so the bottom padding and the distance
            // from the first child's bottom to the view's bottom are used instead.
            firstVisibleItemOffset = Math.min(scrollRange, offsetInList + recyclerView.getPaddingBottom());
            firstVisibleItemOffset += scrollOffset.firstOffset + scrollOffset.itemExtent - recyclerView.getHeight();
        } else {
            // Example: row 40 of 50px with its top at -20 and no padding gives 2000 - (-20) =
            // 2020px scrolled. Capping at scrollRange keeps the sum from running past the end.
            firstVisibleItemOffset = Math.min(scrollRange, offsetInList + recyclerView.getPaddingTop()) -
                    scrollOffset.firstOffset;
        }
        // Example: 2020/4000 of an 856px free track puts the thumb top at 432, before the inset is
        // added.
        int y = (int) (firstVisibleItemOffset / (float) scrollRange * scrollableHeight);
        if (isReversed()) {
            // In a reversed list the start sits at the bottom, so the position is mirrored within
            // the track.
            y = scrollableHeight - y + getTopInset();
        } else {
            y += getTopInset();
        }
        final int x;
        // Right-to-left layouts put the track on the left edge; others place it flush with the
        // right edge.
        if (isRtl()) {
            x = 0;
        } else {
            x = recyclerView.getWidth() - trackAreaWidth;
        }
        thumbPosition.set(x, y);
    }

    private void invalidateView() {
        recyclerView.invalidate();
    }

    /**
     * Starts only from hidden (0) or fading out (3). It animates from the current value to 1, so
     * reversing a half-finished fade-out continues from the present opacity instead of jumping.
     */
    private void fadeIn() {
        if (animationState == 1) {
            // Already animating in
            return;
        } else if (animationState == 2) {
            // Visible
            return;
        }

        switch (animationState) {
            case 3:
                // cancel triggers onAnimationCancel and then onAnimationEnd. VisibilityListener's
                // cancelled flag makes that end call leave the state alone, so the state set next
                // is kept.
                fadeAnimator.cancel();
                // Fall through
            case 0:
                animationState = 1;
                fadeAnimator.setFloatValues(new float[]{((Float) fadeAnimator.getAnimatedValue()).floatValue(),
                        1});
                fadeAnimator.setDuration(500);
                fadeAnimator.setStartDelay(0);
                fadeAnimator.start();
                break;
        }
    }

    private boolean isRtl() {
        return ((recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? true : false);
    }

    /**
     * Fades out only from shown (2), or from fading in (1), which it cancels first. Hidden and
     * already-fading states are left as they are.
     */
    private void fadeOut() {
        if (animationState != 1) {
            // Not fading in
            if (animationState != 2) {
                // Already hidden or fading out
                return;
            }
        } else {
            fadeAnimator.cancel();
        }
        animationState = 3;
        fadeAnimator.setFloatValues(new float[]{((Float) fadeAnimator.getAnimatedValue()).floatValue(), 0});
        fadeAnimator.setDuration(500);
        fadeAnimator.start();
    }

    /**
     * Returns true if the point is inside the thumb's touch area.
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return if point is in bounds
     */
    private boolean isPointInThumb(int x, int y) {
        // Only a placed thumb can be hit; (-1, -1) always yields false.
        if (thumbPosition.x >= 0 && thumbPosition.y >= 0) {
            touchRect.set(thumbPosition.x, thumbPosition.y, thumbPosition.x + trackAreaWidth,
                    thumbPosition.y + thumbHeight);
            touchRect.inset(edgeOffset, edgeOffset);
            return touchRect.contains(x, y);
        }
        return false;
    }

    /**
     * Schedules a hide callback with the provided delay.
     *
     * @param delay delay in milliseconds
     */
    private void scheduleHide(int delay) {
        // Removing first means at most one hide is pending, so each call pushes the fade-out back
        // to delay milliseconds from now.
        removeHideCallback();
        recyclerView.postDelayed(hideRunnable, delay);
    }

    /**
     * Removes hide callbacks
     */
    private void removeHideCallback() {
        recyclerView.removeCallbacks(hideRunnable);
    }

    /**
     * Sets the state of the scroll bar.
     *
     * @param state 0 for hidden, 1 for visible, 2 for dragging
     */
    private void setState(int state) {
        // Starting a drag cancels the pending hide so the thumb cannot fade while held.
        if (state == 2 && scrollState != 2) {
            // Dragging starts: redraw the thumb
            invalidateView();

            // we don't want a hide callback scheduled at this point
            removeHideCallback();
        }
        // Every non-hidden state requests a fade-in, which is a no-op when already shown or fading
        // in. State 0 arrives from VisibilityListener after the fade-out has finished, so only a
        // redraw is needed.
        if (state == 0) {
            invalidateView();
        } else {
            fadeIn();
        }

        // This must read scrollState before it is overwritten below. Ending a drag hides after
        // 1200ms; any other move to state 1, such as each scroll event, hides after 1500ms.
        if (scrollState == 2 && state != 2) {
            invalidateView();
            // need to schedule hide callback here
            scheduleHide(1200);
        } else if (state == 1) {
            scheduleHide(1500);
        }

        // update state
        scrollState = state;
    }

    private boolean isReversed() {
        // Only linear managers, grids included, can be reversed; any other manager counts as not
        // reversed.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).getReverseLayout();
        }
        return false;
    }

    public void onTouchEvent(RecyclerView recyclerView, MotionEvent ev) {
        // Ignore touches while the scroll bar is hidden
        if (scrollState == 0) {
            return;
        }
        final int action = ev.getActionMasked();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isPointInThumb(x, y)) {
                    // In case user scrolls out continue dragging using position of thumb instead of first touch.
                    touchStartPoint.set(0, y - thumbPosition.y);
                    touchState = 2;
                    lastTouchY = 0;
                    setState(2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (scrollState == 2) {
                    touchStartPoint.set(0, 0);
                    touchState = 0;
                    lastTouchY = 0;
                    setState(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState == 2) {
                    fadeIn();
                    // Applies a move only when the finger has travelled at least touchSlop since
                    // the last applied move, which limits how often the list jumps.
                    if (lastTouchY == 0 || Math.abs(lastTouchY - y) >= touchSlop) {
                        lastTouchY = y;
                        // Clamped to at least 1 so the division below cannot divide by zero when
                        // the view is shorter than the thumb.
                        final int scrollableHeight =
                                Math.max(recyclerView.getHeight() - getTopInset() - getBottomInset() - thumbHeight, 1);
                        // Example: free height 856, finger at y 500 grabbed 20px into the thumb,
                        // no inset: the thumb top is 480, so the fraction is 480/856 ≈ 0.56.
                        // Positions are clamped to 0..856 first.
                        float fraction =
                                Math.max(0, Math.min(scrollableHeight, y - touchStartPoint.y - getTopInset())) / (float) scrollableHeight;
                        if (isReversed()) {
                            // In a reversed list the top of the track is the end of the data, so
                            // the fraction is flipped.
                            fraction = 1.0f - fraction;
                        }
                        scrollToFraction(fraction);
                    }
                }
                break;
        }
    }

    /**
     * Returns true if this touch event will eventually lead to a drag gesture being performed.
     *
     * @param recyclerView Current {@link RecyclerView} object
     * @param ev           Current touch event
     * @return false if this event is irrelevant
     */
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent ev) {
        // While visible, only an ACTION_DOWN on the thumb is claimed; it starts a drag at once.
        // While dragging, every event is claimed so the RecyclerView does not scroll itself.
        // Claimed events then go to onTouchEvent.
        if (scrollState == 1) {
            final int action = ev.getActionMasked();
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (isPointInThumb(x, y)) {
                        // In case user scrolls out continue dragging using position of thumb instead of first touch.
                        touchStartPoint.set(0, y - thumbPosition.y);
                        touchState = 2;
                        setState(2);
                        return true;
                    }
                    break;
            }
        } else if (scrollState == 2) {
            return true;
        }
        return false;
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // While fully hidden nothing is drawn, and the thumb position is not even recomputed.
        if (animationState == 0) {
            return;
        }
        // Draw the scroll track and thumb
        refreshThumbPosition();
        if (thumbPosition.x < 0 || thumbPosition.y < 0) return;

        trackPaint.setColor(withAlpha(trackColor, alpha));
        // Centres the track within the reserved column; with equal 8dp widths the shift is
        // (8-8)>>1 = 0.
        final int trackX = (trackAreaWidth - trackWidth) >> 1;
        canvas.drawRect(thumbPosition.x + trackX, getTopInset(),
                thumbPosition.x + trackX + trackWidth, recyclerView.getHeight() - getBottomInset(), trackPaint);

        // The thumb uses the activated colour only while it is being dragged.
        thumbPaint.setColor(withAlpha((scrollState == 2) ? activeColor : defaultColor, alpha));
        final int x = (trackAreaWidth - thumbWidth) >> 1;
        final float cornerRadius = thumbWidth * .5f;

        canvas.drawRoundRect(thumbPosition.x + x, thumbPosition.y,
                thumbPosition.x + x + thumbWidth, thumbPosition.y + thumbHeight,
                cornerRadius, cornerRadius, thumbPaint);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Reassigning the same view is a no-op. Otherwise the old view is detached before the new
        // one is attached, and null simply detaches.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            detachListeners();
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            attachListeners();
        }
    }

    private void attachListeners() {
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void detachListeners() {
        recyclerView.removeItemDecoration(this);
        recyclerView.removeOnItemTouchListener(this);
        recyclerView.removeOnScrollListener(scrollListener);
        // Runs while recyclerView still refers to the old view, so the hide Runnable posted on
        // that view is removed there.
        removeHideCallback();
    }

    /**
     * Padding counts as an inset only when the view clips to padding; otherwise the track spans
     * the full height.
     */
    private int getBottomInset() {
        return recyclerView.getClipToPadding() ? recyclerView.getPaddingBottom() : 0;
    }

    private int getTopInset() {
        return recyclerView.getClipToPadding() ? recyclerView.getPaddingTop() : 0;
    }

    protected int getScrollableHeight() {
        return recyclerView.getHeight() - getTopInset() - getBottomInset() - thumbHeight;
    }

    /**
     * Returns content height plus both paddings minus the viewport, which is the maximum scroll
     * distance. Example: 5000 + 0 + 0 - 1000 = 4000.
     */
    protected int computeScrollRange(int scrollRange) {
        return recyclerView.getPaddingTop() + scrollRange + recyclerView.getPaddingBottom() - recyclerView.getHeight();
    }

    /**
     * Holds the row index of the first visible child, its decorated top in pixels, and its full
     * decorated height. All are -1 when nothing was measured.
     */
    public static class ScrollOffset {
        int firstPosition;
        int firstOffset;
        int itemExtent;
    }

    private class VisibilityListener extends AnimatorListenerAdapter {
        /**
         * Set by cancel and consumed by the onAnimationEnd call that cancel triggers, so only
         * natural endings change animationState.
         */
        private boolean cancelled = false;

        public void onAnimationCancel(Animator animator) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Animation was cancelled, do not change the state of the animation
            if (cancelled) {
                cancelled = false;
                return;
            }
            // An end value of 0 means a fade-out finished, so the bar is hidden and touches are
            // ignored again. Any other value means a fade-in finished.
            if (((Float) fadeAnimator.getAnimatedValue()).floatValue() == 0) {
                animationState = 0;
                setState(0);
            } else {
                animationState = 2;
                invalidateView();
            }
        }
    }

    private class ThumbUpdateListener implements AnimatorUpdateListener {

        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Example: an animated value of 0.5 gives alpha (int) 127.5 = 127.
            alpha = (int) (255 * ((Float) valueAnimator.getAnimatedValue()).floatValue());
            invalidateView();
        }
    }
}
