/*
 * Lets touches outside a dialog's visible content reach the dialog as outside touches. Touches
 * inside the content area are left for normal handling; others are copied, relabelled and passed
 * to the dialog's onTouchEvent, whose result becomes the listener's result.
 */
package dialogs;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int contentLeft;
    private final int contentTop;
    /**
     * How far beyond a window edge a touch must be to count as outside that window.
     */
    private final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect contentInset) {
        this.dialog = dialog;
        this.contentLeft = contentInset.left;
        this.contentTop = contentInset.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View contentView = v.findViewById(android.R.id.content);

        // The content's position is offset by the inset's left and top only; width and height come
        // from the content view itself.
        int left = contentLeft + contentView.getLeft();
        int width = contentView.getWidth();
        int top = contentTop + contentView.getTop();
        int height = contentView.getHeight();

        RectF contentRect = new RectF(left, top, left + width, top + height);

        // If the touch is inside the dialog content, don't do anything
        if (contentRect.contains(event.getX(), event.getY())) {
            return false;
        }

        // Otherwise pass a copy of the event on to the dialog, marked as an outside touch.
        MotionEvent modifiedEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            modifiedEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before API 28 every outside event becomes a down at a point one pixel past the slop
            // above and left of the origin, so it lies outside the window by more than the slop.
            modifiedEvent.setAction(MotionEvent.ACTION_DOWN);
            modifiedEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return dialog.onTouchEvent(modifiedEvent);
    }
}
