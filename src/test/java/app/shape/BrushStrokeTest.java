/*
 * Draws freehand strokes into bitmaps and checks individual pixels. A red stroke is drawn, a
 * second stroke with colour 0 clears a cut through it, and the red stroke's saved properties, read
 * into a fresh stroke, redraw it without the cut. The second test saves a stroke after scaling it
 * and checks that the saved copy has the new coordinates.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A freehand stroke recorded, drawn, erased over and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushStrokeTest {
    @Test
    public void aRecordedStrokeIsDrawnErasedAndRestored() {
        Context context = RuntimeEnvironment.getApplication();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode makes whatever this paint draws transparent; both draw calls receive it.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        BrushStroke stroke = new BrushStroke(context, Color.RED, 10, 100);
        stroke.setRecording(true);
        // The red stroke is a horizontal line at y 50 from x 10 to x 90, 10 pixels wide.
        stroke.startPath(0, 10, 50, Color.RED, 10, 100);
        stroke.lineTo(90, 50);
        BrushStroke rubber = new BrushStroke(context, 0, 20, 100);
        // This stroke starts with 1 where the red one had 0, and with colour 0. It runs vertically
        // at x 50 from y 0 to y 100, 20 pixels wide, and clears what lies under it.
        rubber.startPath(1, 50, 0, 0, 20, 100);
        rubber.lineTo(50, 100);

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        stroke.draw(canvas, paint, eraser, true);
        rubber.draw(canvas, paint, eraser, true);

        assertEquals(Color.RED, bitmap.getPixel(20, 50));
        // y 40 is 10 pixels above the line's centre, beyond half of its 10-pixel width.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 40));
        // (50, 50) was red until the second stroke's cut cleared it.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 50));

        // An empty stroke serves only as the target that readProperties fills.
        BrushStroke restored = new BrushStroke(context, new android.graphics.Path(), "", 0, 1, 0);
        // Only the red stroke was set to record, and its saved properties alone are restored, so
        // the cut isn't part of them.
        restored.readProperties(context, stroke.writeProperties());
        Bitmap again = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        restored.draw(new Canvas(again), paint, eraser, true);
        // The restored copy has no cut, so (50, 50) is red again.
        assertEquals(Color.RED, again.getPixel(50, 50));
        // x 95 lies just past the line's end at x 90.
        assertEquals(Color.TRANSPARENT, again.getPixel(95, 50));
    }

    @Test
    public void aScaledRecordedStrokeIsSavedAtItsNewSize() {
        Context context = RuntimeEnvironment.getApplication();
        BrushStroke stroke = new BrushStroke(context, Color.RED, 4, 100);
        stroke.setRecording(true);
        stroke.startPath(0, 10, 20, Color.RED, 4, 100);
        stroke.lineTo(40, 20);
        // Scaling by 2 moves the line from (10, 20)–(40, 20) to (20, 40)–(80, 40).
        stroke.scale(2);

        BrushStroke restored = new BrushStroke(context, new android.graphics.Path(), "", 0, 1, 0);
        restored.readProperties(context, stroke.writeProperties());
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        restored.draw(new Canvas(bitmap), new Paint(), new Paint(), true);
        assertEquals(Color.RED, bitmap.getPixel(70, 40));
        // (30, 20) lay on the line before scaling and is empty in the saved copy.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 20));
    }
}
