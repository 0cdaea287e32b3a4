package app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import lib.widget.OptionDialogTest;

/**
 * Drives the editor in tests: a grey photo, the action buttons, dialog rows and touches given in
 * photo pixels.
 */
public final class EditorTesting {
    static final int GREY = Color.GRAY;

    private EditorTesting() {
    }

    /**
     * The editor on a grey 400x300 photo, laid out.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        activity.editorView.setPhoto(photo);
        WindowCapture.capture(activity);
        return activity;
    }

    /**
     * Object, Shape, then the shape of the key, as a person picks them.
     */
    static void addShape(MainActivity activity, String key) {
        clickText(activity.getWindow().getDecorView(), "Object");
        clickRow("Shape");
        clickRow(key);
    }

    static void clickText(View root, String text) {
        View view = OptionDialogTest.findText(root, text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the row of the latest dialog whose label is text.
     */
    static void clickRow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View label = OptionDialogTest.findText(dialog.getWindow().getDecorView(), text);
        if (label == null) {
            throw new AssertionError("no row " + text);
        }
        ((View) label.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The first view of the type in the tree under view.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * View pixels per photo pixel.
     */
    static float scale(MainActivity activity) {
        float[] values = new float[9];
        activity.editorView.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * A drag through the photo points (x0, y0, x1, y1, ...): down at the first, moves to the
     * others, up at the last.
     */
    static void drag(MainActivity activity, float... points) {
        EditorView view = activity.editorView;
        Matrix matrix = view.getImageMatrix();
        float[] at = points.clone();
        matrix.mapPoints(at);
        long time = SystemClock.uptimeMillis();
        int last = at.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            dispatch(view, time, action, at[i], at[i + 1]);
        }
        dispatch(view, time, MotionEvent.ACTION_UP, at[last], at[last + 1]);
    }

    private static void dispatch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The window pixel over the photo point.
     */
    static int pixelAt(MainActivity activity, Bitmap window, float x, float y) {
        float[] at = { x, y };
        activity.editorView.getImageMatrix().mapPoints(at);
        int[] origin = new int[2];
        activity.editorView.getLocationInWindow(origin);
        return window.getPixel(origin[0] + Math.round(at[0]), origin[1] + Math.round(at[1]));
    }
}
