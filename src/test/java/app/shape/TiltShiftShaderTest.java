/*
 * Measures the alpha of the tilt-shift masks' shaders by filling a 400x300 bitmap with each shader
 * and sampling pixels. A circle or band mask must be clear at the centre and opaque at a corner,
 * and the inverted shader swaps the two at the alpha requested. A one-sided line mask must ramp
 * from clear at the top to opaque at the bottom.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tilt-shift masks' shaders: clear where the photo stays sharp, opaque (at the alpha asked
 * for) where it is masked; inverted the other way round.
 */
@RunWith(RobolectricTestRunner.class)
public class TiltShiftShaderTest {
    /**
     * The alpha of the mask's shader at each point (x, y, x, y, ...) over a 400x300 photo.
     */
    private static int[] alphas(String key, int alpha, boolean inverted, int... points) {
        Context context = RuntimeEnvironment.getApplication();
        // The shape is created from its key by the shared factory.
        ShapeObject mask = ShapeFactory.getInstance(context).createShape(context, key, null, true);
        mask.setGridPosition(400, 300);
        // The mask's grid and layout are both set to the photo's 400x300 size, so the shader
        // covers the whole bitmap.
        mask.onLayoutChanged(0, 0, 400, 300);
        Paint paint = new Paint();
        paint.setShader(mask.getShader(alpha, inverted));
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // drawPaint covers every pixel with the shader, so each pixel's alpha is the shader's
        // alpha at that point.
        new Canvas(bitmap).drawPaint(paint);
        // Points come in x, y pairs, so there is one result per pair: for example (200, 150, 5, 5)
        // gives two alphas.
        int[] result = new int[points.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = Color.alpha(bitmap.getPixel(points[2 * i], points[2 * i + 1]));
        }
        return result;
    }

    @Test
    public void aCircleOrABandKeepsTheMiddleAndMasksTheEdge() {
        for (String key : new String[] { "TiltShiftCircle", "TiltShiftLine" }) {
            int[] plain = alphas(key, 255, false, 200, 150, 5, 5);
            assertEquals(key, 0, plain[0]);
            assertEquals(key, 255, plain[1]);
            int[] inverted = alphas(key, 128, true, 200, 150, 5, 5);
            // An alpha of 128 may round by one in the bitmap, hence the tolerance of 1.
            assertEquals(key, 128, inverted[0], 1);
            assertEquals(key, 0, inverted[1]);
        }
    }

    @Test
    public void aLineRampsFromOneSideToTheOther() {
        // The points lie down the middle column: near the top, at the centre and near the bottom.
        int[] plain = alphas("TiltShiftLineOne", 255, false, 200, 5, 200, 150, 200, 295);
        assertEquals(0, plain[0]);
        assertTrue(plain[1] > 0 && plain[1] < 255);
        assertEquals(255, plain[2]);
        // Inverting swaps the ends: opaque at the top, clear at the bottom.
        int[] inverted = alphas("TiltShiftLineOne", 255, true, 200, 5, 200, 295);
        assertEquals(255, inverted[0]);
        assertEquals(0, inverted[1]);
    }
}
