/*
 * Fills the canvas clip with one colour, blended by the given BlendMode.
 */
package app.shape;

import android.graphics.BlendMode;
import android.graphics.Canvas;

public abstract class ColorDrawer {
    public static void drawColorWithMode(Canvas canvas, int color, BlendMode blendMode) {
        canvas.drawColor(color, blendMode);
    }
}
