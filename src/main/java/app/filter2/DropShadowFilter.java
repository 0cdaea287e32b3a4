/*
 * Frames an image on a solid background with an offset shadow and returns the destination
 * rectangle that holds the framed result. apply reads six prefs by index, fits the source plus a
 * margin into the destination, and draws a shadow-colored silhouette. It then passes the whole
 * destination through LNativeFilter.applyBlur, draws the source on top and clears everything
 * outside the framed rectangle. The paint and path fields are reused by every call, so apply
 * resets the color filter and the path before it finishes.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;

class DropShadowFilter extends BaseEffect {
    private final Paint paint;
    private final Path path;

    public DropShadowFilter(Context context, String name, String label) {
        super(context, name, label);
        // The pref indices read in apply follow this add order: 0 margin, 1 distance, 2 angle, 3
        // blur, 4 background color, 5 shadow color.
        addPref(new IntRangePref("Margin", DisplayUtils.getString(context, 118), 10, 100, 30));
        addPref(new IntRangePref("Distance", DisplayUtils.getString(context, 138), 0, 100, 80));
        IntRangePref pref = new IntRangePref("Angle", DisplayUtils.getString(context, 135), 0, 360, 45);
        pref.setFormatter(new IntRangePref.DegreeFormatter());
        addPref(pref);
        addPref(new IntRangePref("Blur", DisplayUtils.getString(context, 635), 0, 100, 50));
        addPref(new IntFlagPref("BackgroundColor", DisplayUtils.getString(context, 634), 0xffffffff, 3));
        addPref(new IntFlagPref("ShadowColor", DisplayUtils.getString(context, 636), 0xff000000, 3));
        paint = createPaint();
        path = new Path();
    }

    @Override
    public Rect apply(Bitmap srcBmp, Bitmap dstBmp, boolean isPreview) {
        int margin = ((IntRangePref) getPref(0)).getValue();
        int distance = ((IntRangePref) getPref(1)).getValue();
        int angle = ((IntRangePref) getPref(2)).getValue();
        int blur = ((IntRangePref) getPref(3)).getValue();
        int background = ((IntFlagPref) getPref(4)).getValue();
        int shadow = ((IntFlagPref) getPref(5)).getValue();

        int srcWidth = srcBmp.getWidth(), srcHeight = srcBmp.getHeight();
        int dstWidth = dstBmp.getWidth(), dstHeight = dstBmp.getHeight();

        if (isPreview) {
            margin = 100;
            distance = 100;
            blur = 0;
            background = 0xffffffff;
            shadow = 0x80000000;
        }

        int baseSize = Math.min(srcWidth, srcHeight);

        // Margin becomes source pixels: a quarter of the short side at pref 100, and never below
        // 1. For example, an 800x600 source at 30 gives 600*30/400 = 45.
        margin = Math.max(1, baseSize * margin / 400);

        // The smaller ratio is used so the padded source fits on both axes, and offsetX/offsetY
        // split the leftover space evenly.
        float scale = Math.min(dstWidth / (float) (srcWidth + 2 * margin), dstHeight / (float) (srcHeight + 2 * margin));

        int newWidth = Math.max(1, (int) ((srcWidth + 2 * margin) * scale));
        int newHeight = Math.max(1, (int) ((srcHeight + 2 * margin) * scale));

        int offsetX = (dstWidth - newWidth) / 2;
        int offsetY = (dstHeight - newHeight) / 2;

        // Angle 0 gives (fx, fy) = (0, 1), a shadow straight down in canvas coordinates, and 90
        // gives (1, 0), to the right.
        float fromAngle = (float) ((90 - angle) * Math.PI / 180.0);
        float fx = (float) Math.cos(fromAngle);
        float fy = (float) Math.sin(fromAngle);

        float shadowDist = distance * (float) margin / 150f;

        float maxAxisComponent = Math.max(Math.abs(fx), Math.abs(fy));
        // Dividing by the larger component makes the dominant axis of the offset equal shadowDist.
        // With margin 45, distance 80 and angle 45, shadowDist is 24 and radius is 24/0.707 ≈
        // 33.9, so the offset is about (24, 24).
        float radius = shadowDist / maxAxisComponent;
        // Blur grows with the offset length and is capped at 150. With radius 33.9 and pref 50 it
        // is (int)(33.9*50/200) = 8.
        blur = Math.min((int) (radius * blur / 200f), 150);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(background, PorterDuff.Mode.SRC);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.clipRect(0, 0, newWidth, newHeight);
        canvas.scale(scale, scale, 0f, 0f);

        // Paints the image as a silhouette in the shadow color, scaled by the shadow alpha
        float[] matrix = new float[20];
        matrix[0] = matrix[1] = matrix[2] = matrix[3] = 0;
        matrix[4] = ((shadow >> 16) & 0xff);
        matrix[5] = matrix[6] = matrix[7] = matrix[8] = 0;
        matrix[9] = ((shadow >> 8) & 0xff);
        matrix[10] = matrix[11] = matrix[12] = matrix[13] = 0;
        matrix[14] = ((shadow >> 0) & 0xff);
        matrix[15] = matrix[16] = matrix[17] = 0;
        // Each color row of the 4x5 matrix keeps only its constant column, so RGB become the
        // shadow's channels. The alpha row multiplies source alpha by shadow alpha/255, so 0x80
        // gives about 0.5.
        matrix[18] = ((shadow >> 24) & 0xff) / 255f;
        matrix[19] = 0;

        ColorMatrixColorFilter shadowFilter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(shadowFilter);
        BitmapCanvasUtils.drawBitmap(canvas, srcBmp, margin + radius * fx,
                margin + radius * fy, paint, false);

        // The filter is cleared so the source drawn next keeps its own colors. The blur covers the
        // whole destination, background included, before the sharp image is layered over it.
        paint.setColorFilter(null);
        LNativeFilter.applyBlur(dstBmp, dstBmp, blur);
        BitmapCanvasUtils.drawBitmap(canvas, srcBmp, margin, margin, paint, false);
        canvas.restore();

        path.reset();

        // Clear the area outside the framed image
        if (offsetX > 0)
            path.addRect(0, 0, offsetX, dstHeight, Path.Direction.CW);
        if (offsetX + newWidth < dstWidth)
            path.addRect(offsetX + newWidth, 0, dstWidth, dstHeight, Path.Direction.CW);
        if (offsetY > 0)
            path.addRect(0, 0, dstWidth, offsetY, Path.Direction.CW);
        if (offsetY + newHeight < dstHeight)
            path.addRect(0, offsetY + newHeight, dstWidth, dstHeight, Path.Direction.CW);

        // If the framed rectangle fills the destination, no rectangle is added, the path stays
        // empty and nothing is cleared.
        canvas.clipPath(path);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        BitmapCanvasUtils.releaseCanvas(canvas);

        return new Rect(offsetX, offsetY, offsetX + newWidth, offsetY + newHeight);
    }

    @Override
    public int getType() {
        return 6145;
    }
}
