/*
 * Places the whole image, scaled down inside a margin, at the center of a square whose side is the
 * image's shorter side. The background is either a blurred copy of the image or the unblurred
 * center crop. The returned rectangle is that square in output coordinates.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;

class SquareFilter extends BaseEffect {
    private final Paint paint;
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public SquareFilter(Context context, String id, String name) {
        super(context, id, name);
        addPref(new IntRangePref("Blur", DisplayUtils.getString(context, 543), 0, 100, 50));
        addPref(new IntRangePref("Margin", DisplayUtils.getString(context, 118), 0, 100, 50));
        this.paint = createPaint();
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        int blurValue = ((IntRangePref) getPref(0)).getValue();
        int marginValue = ((IntRangePref) getPref(1)).getValue();
        // Thumbnails use the largest margin and no blur, so they always take the crop branch.
        if (forThumbnail) {
            marginValue = 100;
            blurValue = 0;
        }
        int imgWidth = input.getWidth();
        int imgHeight = input.getHeight();
        int outWidth = output.getWidth();
        int outHeight = output.getHeight();
        int baseSize = Math.min(imgWidth, imgHeight);
        // Each blur step adds 0.05% of the shorter side, up to 150: side 1000 with blur 50 gives
        // 25.
        int blurRadius = Math.min((baseSize * blurValue) * 5 / 10000, 150);
        int left = (outWidth - baseSize) / 2;
        int top = (outHeight - baseSize) / 2;
        // The margin per edge runs from 0 to a quarter of the side; side 1000 and margin 50 give
        // 125, leaving 750. A 1000x1500 image then scales by min(750/1000, 750/1500) = 0.5 to
        // 500x750 and is centered in that space.
        int margin = (marginValue * baseSize) / 400;
        int availableSize = baseSize - (margin * 2);
        float scale = Math.min(availableSize / (float) imgWidth, availableSize / (float) imgHeight);
        float tx = left + margin + ((availableSize - (imgWidth * scale)) / 2.0f);
        float ty = top + margin + ((availableSize - (imgHeight * scale)) / 2.0f);
        Canvas canvas;
        if (blurRadius > 0) {
            // blurred copy as background, cleared outside the square
            LNativeFilter.applyBlur(input, output, blurRadius);
            canvas = new Canvas(output);
            this.paint.setXfermode(this.clearMode);
            // Only one pair of strips is cleared: the side strips when left is positive, otherwise
            // the top and bottom strips.
            if (left > 0) {
                float rightStart = left + baseSize;
                canvas.drawRect(0.0f, 0.0f, left, outHeight, this.paint);
                canvas.drawRect(rightStart, 0.0f, outWidth, outHeight, this.paint);
            } else {
                float bottomStart = top + baseSize;
                canvas.drawRect(0.0f, 0.0f, outWidth, top, this.paint);
                canvas.drawRect(0.0f, bottomStart, outWidth, outHeight, this.paint);
            }
            // The xfermode must be reset before the final draw, which uses the same paint and
            // would otherwise clear instead of paint.
            this.paint.setXfermode(null);
        } else {
            canvas = new Canvas(output);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // The same rect serves as source and destination, so the square is copied in place
            // from the input.
            Rect srcRect = new Rect(left, top, left + baseSize, top + baseSize);
            BitmapCanvasUtils.drawRegion(canvas, input, srcRect, srcRect, this.paint, false);
        }
        canvas.translate(tx, ty);
        canvas.scale(scale, scale, 0.0f, 0.0f);
        BitmapCanvasUtils.drawBitmap(canvas, input, 0.0f, 0.0f, this.paint, false);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return new Rect(left, top, left + baseSize, top + baseSize);
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }
}
