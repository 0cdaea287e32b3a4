/*
 * Applies a native zoom blur around a center point set by three fractional preferences: center X,
 * center Y and radius. A radial gradient is drawn into dst first. The preferences and an on-screen
 * CenterGuide are kept in step both ways: apply pushes preference values into the guide, and
 * onItemChanged copies guide edits back into the preferences. onSizeChanged gives the shared
 * formatter pixel extents so the labels read in pixels.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.FloatRangePref;
import app.prefs.IntRangePref;
import app.shape.CenterGuide;
import app.shape.EditableItem;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;

class ZoomBlurFilter extends BaseEffect {

    /**
     * Stops are fractions of the radius: fully transparent from the center to halfway out, then
     * ramping to opaque white at the radius. Beyond the radius the color stays white because the
     * shader clamps.
     */
    private final float[] stops = new float[]{0, 0.5f, 1};
    private final int[] stopColors = new int[]{0x00000000, 0x00000000, -1};
    /**
     * Editable guide returned by getEditableItem. It holds the center and radius as the same
     * fractions the preferences store.
     */
    private final CenterGuide centerGuide;
    private final Paint paint;

    public ZoomBlurFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 1, 100, 50);
        amount.setDivisor(100);
        addPref(amount);
        FloatRangePref.ValueFormatter formatter = new FloatRangePref.ValueFormatter() {

            @Override
            public String format(float value, int decimals) {
                // Values are fractions, and onSizeChanged stores the pixel extent in decimals. So 0.5 on
                // an 800 px width prints "400px".
                return "" + Math.round(value * decimals) + "px";
            }
        };
        FloatRangePref centerX = new FloatRangePref("CenterX", String.format("%s (X)", DisplayUtils.getString(context, 110)), 0, 1, 0.5f);
        centerX.setFormatter(formatter);
        addPref(centerX);
        FloatRangePref centerY = new FloatRangePref("CenterY", String.format("%s (Y)", DisplayUtils.getString(context, 110)), 0, 1, 0.5f);
        centerY.setFormatter(formatter);
        addPref(centerY);
        FloatRangePref radius = new FloatRangePref("Radius", DisplayUtils.getString(context, 161), 0, 0.5f, 0.1f);
        radius.setFormatter(formatter);
        addPref(radius);
        paint = createPaint();
        // The guide is seeded from the preference defaults and given the radius preference's
        // minimum and maximum.
        centerGuide = new CenterGuide(context);
        centerGuide.setCenter(centerX.getValue(), centerY.getValue());
        centerGuide.setRadius(radius.getValue());
        centerGuide.setRadiusRange(radius.getMinValue(), radius.getMaxValue());
    }

    @Override
    public int onItemChanged(int imageWidth, int imageHeight) {
        FloatRangePref centerX = (FloatRangePref) getPref(1);
        FloatRangePref centerY = (FloatRangePref) getPref(2);
        FloatRangePref radius = (FloatRangePref) getPref(3);
        float oldX = centerGuide.getCenterFractionX();
        float oldY = centerGuide.getCenterFractionY();
        float oldR = centerGuide.getRadius();
        if (oldX == centerX.getValue() && oldY == centerY.getValue() && oldR == radius.getValue()) {
            return 0;
        }
        centerX.setValue(oldX);
        centerY.setValue(oldY);
        radius.setValue(oldR);
        return 2;
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        ((FloatRangePref) getPref(1)).setDecimals(width);
        ((FloatRangePref) getPref(2)).setDecimals(height);
        ((FloatRangePref) getPref(3)).setDecimals(Math.min(width, height));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        float centerX = ((FloatRangePref) getPref(1)).getValue();
        float centerY = ((FloatRangePref) getPref(2)).getValue();
        float radius = ((FloatRangePref) getPref(3)).getValue();
        // Keeps the guide in step with preferences changed elsewhere, so the next onItemChanged
        // comparison finds no difference.
        centerGuide.setCenter(centerX, centerY);
        centerGuide.setRadius(radius);
        int x = (int) (src.getWidth() * centerX);
        int y = (int) (src.getHeight() * centerY);
        // The radius is a fraction of the shorter side, so 0.1 on 800x600 gives 60 px. The floor
        // of 1 keeps a preference of 0 from giving RadialGradient a zero radius, which it rejects.
        int r = Math.max((int) (Math.min(src.getWidth(), src.getHeight()) * radius), 1);
        Canvas c = new Canvas(dst);
        // dst is cleared, then filled with the gradient. The shader is removed from the shared
        // paint before the canvas is released.
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setShader(new RadialGradient(x, y, r, stopColors, stops, Shader.TileMode.CLAMP));
        c.drawPaint(paint);
        paint.setShader(null);
        BitmapCanvasUtils.releaseCanvas(c);
        // This runs after the gradient has been drawn into the same dst it receives, so moving it
        // above the drawing would change what dst holds when the native code starts.
        LNativeFilter.applyZoomBlur(src, dst, x, y, amount, true);
        return null;
    }

    @Override
    public int getType() {
        return 6145;
    }

    @Override
    public EditableItem getEditableItem(Context context) {
        return centerGuide;
    }
}
