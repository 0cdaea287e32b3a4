/*
 * Checks that a touch listener closes a dialog when an up event lands outside its content, given
 * insets around that content. The decor view is measured and laid out by hand at 400 by 300 so the
 * content view has real bounds before any touch is sent.
 */
package dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OutsideTouchListenerTest {
    /**
     * Builds a single ACTION_UP event at the given window coordinates, with down and event time
     * both now and no meta state.
     */
    private static MotionEvent up(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void aTouchOutsideTheContentClosesTheDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new TextView(activity));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 400, 300);
        View content = decor.findViewById(android.R.id.content);
        OutsideTouchListener listener = new OutsideTouchListener(dialog, new Rect(16, 16, 16, 16));

        // Adding the listener's 16-pixel inset to the content's position keeps the point inside
        // the content: halfway across and one pixel below its top.
        float insideX = 16 + content.getLeft() + content.getWidth() / 2f;
        float insideY = 16 + content.getTop() + 1;
        // An inside touch is not consumed and leaves the dialog open.
        assertFalse(listener.onTouch(decor, up(insideX, insideY)));
        assertTrue(dialog.isShowing());
        // (1, 1) lies in the 16-pixel margin, outside the content, so the listener consumes the
        // event.
        assertTrue(listener.onTouch(decor, up(1, 1)));
        // Idling the main looper runs queued work before the check, so a close that goes through
        // the message queue is seen.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
