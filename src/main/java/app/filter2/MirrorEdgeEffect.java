/*
 * Surrounds the source with a border of semi-transparent gradient bands and fits the result into
 * dst. apply sizes the padding from the amount and computes one fitScale for source plus padding.
 * It centers the frame with a translate and clip, and draws the four bands in dst pixels. It then
 * scales the canvas, draws src inside the padding, and returns the frame's rectangle in dst
 * pixels.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class MirrorEdgeEffect extends BaseEffect {

    private final Paint mPaint;

    public MirrorEdgeEffect(Context context, String group, String name) {
        super(context, group, name);

        IntRangePref p;

        p = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 50, 1000, 200);
        p.setDivisor(10000);
        addPref(p);

        mPaint = createPaint();
    }


    @Override
    public int getType() {
        return 6145;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean previewOnly) {
        int amount = ((IntRangePref) getPref(0)).getValue();

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        if (previewOnly) amount = 600;

        int unit = Math.min(srcWidth, srcHeight);
        // The padding is in source pixels. A shorter side of 800 with amount 200 gives 800 * 200 /
        // 10000 = 16, and the preview value of 600 gives 48.
        int paddingX = unit * amount / 10000;

        float fitScale = Math.min(
                (float) dstWidth / (srcWidth + paddingX * 2f),
                (float) dstHeight / (srcHeight + paddingX * 2f)
        );
        int frameWidth = (int) ((float) (srcWidth + paddingX * 2) * fitScale);
        int frameHeight = (int) ((float) (srcHeight + paddingX * 2) * fitScale);

        int offsetX = (dstWidth - frameWidth) / 2;
        int offsetY = (dstHeight - frameHeight) / 2;

        Canvas c = new Canvas(dst);
        c.drawColor(0, PorterDuff.Mode.CLEAR);

        c.translate(offsetX, offsetY);
        c.clipRect(0, 0, frameWidth, frameHeight);

        // The band width is converted to dst pixels because the bands are drawn before the canvas
        // is scaled.
        float lineWidthScaled = (float) (paddingX) * fitScale;

        // The gradient spans half the band and MIRROR reflects it. Each band therefore runs from
        // 50% black at the outer edge to 50% white at its middle, and back to black at the inner
        // edge.
        mPaint.setShader(new LinearGradient(
                0, 0, 0,
                lineWidthScaled / 2,
                0x80000000,
                0x80FFFFFF,
                Shader.TileMode.MIRROR
        ));
        // Nothing fills the frame first, so the bands sit over the cleared, transparent dst. Each
        // band spans a full side of the frame, so two bands overlap at every corner.
        c.drawRect(0, 0, frameWidth, lineWidthScaled, mPaint);

        mPaint.setShader(new LinearGradient(
                0, frameHeight, 0,
                frameHeight - lineWidthScaled / 2,
                0x80000000,
                0x80FFFFFF,
                Shader.TileMode.MIRROR
        ));
        c.drawRect(
                0,
                frameHeight - lineWidthScaled,
                frameWidth, frameHeight,
                mPaint
        );

        mPaint.setShader(new LinearGradient(
                0, 0,
                lineWidthScaled / 2, 0,
                0x80000000,
                0x80FFFFFF,
                Shader.TileMode.MIRROR
        ));
        c.drawRect(0, 0, lineWidthScaled, frameHeight, mPaint);

        mPaint.setShader(new LinearGradient(
                frameWidth, 0,
                frameWidth - lineWidthScaled / 2, 0,
                0x80000000,
                0x80FFFFFF,
                Shader.TileMode.MIRROR
        ));
        c.drawRect(
                frameWidth - lineWidthScaled,
                0,
                frameWidth, frameHeight,
                mPaint
        );


        // After the scale, coordinates are in source pixels, so drawing at (paddingX, paddingX)
        // places src just inside the bands. The shader is removed first so the bitmap is not drawn
        // through the last gradient.
        c.scale(fitScale, fitScale, 0, 0);
        mPaint.setShader(null);
        BitmapCanvasUtils.drawBitmap(c, src, paddingX, paddingX, mPaint, false);

        BitmapCanvasUtils.releaseCanvas(c);

        return new Rect(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
    }
}
