/*
 * Builds a framed picture: a rectangle of the chosen color, the source inset by a padding, and a
 * strip of the frameTile drawable repeated down the left margin. apply lays everything out in
 * source pixels, then scales the layout by fitScale so it fits dst. It centers the frame with a
 * translate, clips to it, and returns the frame's rectangle in dst pixels. If the drawable cannot
 * be loaded, its size falls back to 1 x 1 so the layout math still works, and the strip is
 * skipped.
 */
package app.filter2;

import res.DrawableIds;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class DrawableFrameEffect extends BaseEffect {

    private final Drawable mDrawable;
    private final Paint mPaint;
    private final int mDrawableWidth;
    private final int mDrawableHeight;

    public DrawableFrameEffect(Context context, String group, String name) {
        super(context, group, name);

        IntRangePref p;

        p = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 500, 1000, 500);
        p.setDivisor(10000);
        addPref(p);

        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xffffffff, 3));

        mPaint = createPaint();
        mDrawable = DisplayUtils.getDrawable(context, DrawableIds.frameTile);
        if (mDrawable != null) {
            mDrawable.setFilterBitmap(true);
            mDrawableWidth = mDrawable.getIntrinsicWidth();
            mDrawableHeight = mDrawable.getIntrinsicHeight();
        } else {
            mDrawableWidth = mDrawableHeight = 1;
        }
    }


    @Override
    public int getType() {
        return 6145;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean previewOnly) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        int color = ((IntFlagPref) getPref(1)).getValue();

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        if (previewOnly) amount = 750;

        int width = Math.min(srcWidth, srcHeight);


        int paddingX = Math.max(8, width / 20);

        // The strip width is the smaller of a fifth of the source width and the drawable's width,
        // scaled by amount / 1000 and at least 1. Each tile keeps the drawable's aspect ratio. For
        // a 1000 x 800 source, a 100 x 50 drawable and amount 500: animationSize = 100 * 500 /
        // 1000 = 50, oneHeight = 50 * 50 / 100 = 25, and paddingX = max(8, 40) = 40.
        int animationSize = Math.max(Math.min(srcWidth / 5, mDrawableWidth) * amount / 1000, 1);
        int oneHeight = Math.max(mDrawableHeight * animationSize / mDrawableWidth, 1);


        // The layout is srcWidth + 2 * paddingX + animationSize / 2 wide and srcHeight + 2 *
        // paddingX tall, which is 1105 x 880 in the example. Taking the smaller ratio keeps both
        // dimensions inside dst.
        float fitScale = Math.min(
                (float) dstWidth / (float) (srcWidth + paddingX * 2 + animationSize / 2),
                (float) dstHeight / (srcHeight + paddingX * 2)
        );
        float p = (float) (paddingX) * fitScale;
        int frameWidth = Math.max((int) ((float) (srcWidth + paddingX * 2 + animationSize / 2) * fitScale), 1);
        int frameHeight = Math.max((int) ((float) (srcHeight + paddingX * 2) * fitScale), 1);

        int offsetX = (dstWidth - frameWidth) / 2;
        int offsetY = (dstHeight - frameHeight) / 2;

        Canvas c = new Canvas(dst);
        c.drawColor(0, PorterDuff.Mode.CLEAR);

        c.translate(offsetX, offsetY);
        c.clipRect(0, 0, frameWidth, frameHeight);
        mPaint.setColor(color);
        // drawPaint covers only the current clip, so this paints just the frame rectangle with the
        // chosen color.
        c.drawPaint(mPaint);

        mPaint.setColor(0xffffffff);
        // This clip is in dst pixels because it comes before the scale. p is the padding already
        // scaled by fitScale.
        c.clipRect(p, p, frameWidth - p, frameHeight - p);
        c.scale(fitScale, fitScale, 0, 0);

        // The image is shifted right by half the strip width. The strip is drawn afterwards from
        // paddingX to paddingX + animationSize, so it lies on top of the image's left edge; in the
        // example it covers 25 pixels.
        BitmapCanvasUtils.drawBitmap(c, src, paddingX + animationSize / 2, paddingX, mPaint, false);

        if (mDrawable != null) {

            // tile the drawable vertically along the left margin, centered
            float drawAreaHeight = Math.max((float) (frameHeight) / fitScale - paddingX * 2, 1f);
            // Dividing the frame height by fitScale returns it to source pixels. Whole tiles that
            // fit are counted and the leftover is split above and below. For example, 810 / 25
            // gives 32 tiles with 10 pixels left, so the first tile starts 5 pixels below
            // paddingX.
            int fixedAnimationHeight = (int) (drawAreaHeight / oneHeight);
            int temp = (int) ((drawAreaHeight - oneHeight * fixedAnimationHeight) / 2f);

            int y = paddingX + temp;
            for (int i = 0; i < fixedAnimationHeight; i++) {
                mDrawable.setBounds(paddingX, y, paddingX + animationSize, y + oneHeight);
                mDrawable.draw(c);
                y += oneHeight;
            }
        }

        BitmapCanvasUtils.releaseCanvas(c);

        return new Rect(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
    }
}
