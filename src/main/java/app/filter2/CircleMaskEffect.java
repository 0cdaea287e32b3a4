/*
 * Crops the source into an oval and surrounds it with a solid band of the chosen color. apply
 * clears dst and fills an oval spanning all of dst with the color. It then fills a smaller oval,
 * inset by the band width, using a BitmapShader over src. The image therefore shows only inside
 * the inner oval, and everything outside the outer oval stays transparent. The path, bounds and
 * paint are shared across calls and are reset or overwritten each time.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class CircleMaskEffect extends BaseEffect {

    private final Path mPath;
    private final Paint mPaint;
    private final android.graphics.RectF mBounds;

    public CircleMaskEffect(Context context, String group, String name) {
        super(context, group, name);

        IntRangePref p;

        p = new IntRangePref("Thickness", DisplayUtils.getString(context, 157), 0, 100, 10);
        p.setDivisor(100);
        addPref(p);

        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xffffffff, 3));

        mPaint = createPaint();
        mPaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
        mBounds = new android.graphics.RectF();
    }

    @Override
    public int getType() {
        return 6145;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean previewOnly) {
        int thickness = ((IntRangePref) getPref(0)).getValue();
        int color = ((IntFlagPref) getPref(1)).getValue();

        if (previewOnly) thickness = 30;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        int width = Math.min(srcWidth, srcHeight);
        // The band width is a quarter of the thickness percentage of the shorter source side. For
        // an 800 x 600 source with thickness 10, sgs = 600 * 10 / 400 = 15. The preview value of
        // 30 gives 45.
        float sgs = (float) (width) * (float) thickness / 400f;

        Canvas c = new Canvas(dst);
        c.drawColor(0, PorterDuff.Mode.CLEAR);


        {
            // The path is reused between calls, so it must be reset here or the previous call's
            // shapes would be filled as well.
            mPath.reset();
            mBounds.set(0, 0, dstWidth, dstHeight);
            mPath.addOval(mBounds, Path.Direction.CW);
            mPath.close();

            mPaint.setColor(color);
            c.drawPath(mPath, mPaint);
        }

        {
            mPath.reset();
            mBounds.set(sgs, sgs, dstWidth - sgs, dstHeight - sgs);
            mPath.addOval(mBounds, Path.Direction.CW);
            mPath.close();

            // With no local matrix, the shader places src unscaled at the canvas origin, and CLAMP
            // repeats its edge pixels wherever the oval reaches past src. The shader is removed
            // after the fill so the next call's color oval is drawn plain.
            Shader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
            mPaint.setColor(0xffffffff);
            c.drawPath(mPath, mPaint);
            mPaint.setShader(null);
        }

        BitmapCanvasUtils.releaseCanvas(c);

        return null;
    }
}
