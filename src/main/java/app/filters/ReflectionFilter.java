/*
 * Scales the image so that it and a vertically flipped copy below it fit the output, then fades
 * the copy with a gradient mask. Amount sets the reflection height in ten-thousandths of the
 * output height, and Alpha sets the copy's opacity at the seam. apply returns the centered
 * rectangle covering the image plus its reflection.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class ReflectionFilter extends BaseEffect {
    private final Paint reflectionPaint;
    /**
     * Opaque white paint with DST_IN, so drawing with it only scales the alpha of what is already
     * on the canvas. Its shader is set for one draw and then cleared.
     */
    private final Paint fadePaint;

    public ReflectionFilter(Context context, String id, String name) {
        super(context, id, name);

        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 500, 5000, 2500);
        amount.setDivisor(10000);
        addPref(amount);

        IntRangePref alpha = new IntRangePref("Alpha", DisplayUtils.getString(context, 102), 64, 192, 128);
        alpha.setFormatter(new IntRangePref.PlainFormatter());
        addPref(alpha);

        this.reflectionPaint = createPaint();
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.fadePaint = paint;
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        int value = ((IntRangePref) getPref(0)).getValue();
        int fadeAlpha = ((IntRangePref) getPref(1)).getValue();
        int width = input.getWidth();
        int height = input.getHeight();
        int outWidth = output.getWidth();
        int outHeight = output.getHeight();
        if (forThumbnail) {
            // Thumbnails use the largest reflection, half the output height.
            value = 5000;
        }
        // Output 800x1000, input 800x600 and amount 2500 give reflectionHeight 250 and totalHeight
        // 851, including one row for the gap. Scale is min(1, 1000/851) = 1, so the content is
        // 800x851 with offsetY 74.
        int reflectionHeight = (outHeight * value) / 10000;
        float totalHeight = (height + 1) + reflectionHeight;

        float scale = Math.min(outWidth / (float) width, outHeight / totalHeight);

        float scaledW = scale * width;

        float scaledH = scale * totalHeight;

        // Clamped to at least 1 so the returned rectangle is never empty.
        int scaledWidth = Math.max((int) scaledW, 1);
        int scaledHeight = Math.max((int) scaledH, 1);

        int offsetX = (outWidth - scaledWidth) / 2;
        int offsetY = (outHeight - scaledHeight) / 2;

        Canvas canvas = new Canvas(output);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Translating before save keeps the offset after restore, while the scale used for the
        // original is dropped.
        canvas.translate(offsetX, offsetY);
        canvas.save();
        canvas.scale(scale, scale, 0.0f, 0.0f);
        BitmapCanvasUtils.drawBitmap(canvas, input, 0.0f, 0.0f, this.reflectionPaint, false);
        canvas.restore();

        // flipped copy below the original
        canvas.scale(scale, -scale, 0.0f, 0.0f);
        // Under the flipped scale, source row y lands at device offsetY + scale*(2*height - y) +
        // 1. The input's bottom row therefore sits right under the original, and the 1/scale term
        // keeps the gap at one device pixel for any scale.
        canvas.translate(0.0f, -(height * 2) - (1 / scale));
        BitmapCanvasUtils.drawBitmap(canvas, input, 0.0f, 0.0f, this.reflectionPaint, false);
        // DST_IN keeps the pixels already drawn, scaled by the gradient's alpha. The fade runs
        // from alpha fadeAlpha at the seam to 0 at reflectionHeight away, so only the alpha byte of
        // this white matters.
        this.fadePaint.setShader(new LinearGradient(0.0f, height, 0.0f, height - reflectionHeight, (fadeAlpha << 24) | 16777215, 0, Shader.TileMode.CLAMP));
        // Local rows height-reflectionHeight..height map, under the flip, to the band starting at
        // the seam and reaching reflectionHeight local units downward.
        canvas.drawRect(0.0f, height - reflectionHeight, width, height, this.fadePaint);
        this.fadePaint.setShader(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return new Rect(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }
}
