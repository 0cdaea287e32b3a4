/*
 * Measures and lays out an activity's whole decor view at the display's pixel size, then draws it
 * into a new ARGB_8888 bitmap of that size for tests to read pixels from.
 */
package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Draws an activity's window into a bitmap, as the screen would show it.
 */
public final class WindowCapture {
    private WindowCapture() {
    }

    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A view that has not been laid out has zero size, so measure and layout must come before
        // draw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
