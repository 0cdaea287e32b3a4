/*
 * Crops the source into a rounded rectangle inside a solid band of the chosen color. apply clears
 * dst and fills a rounded rectangle covering all of dst with the color. It then fills an inner
 * rounded rectangle, inset by the band width, with a BitmapShader over src. The outer corner
 * radius is derived from the inner one so the band keeps a chosen look at the corners. The path,
 * bounds and paint are shared across calls and are reset on each use.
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
import android.graphics.RectF;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class RoundRectMaskEffect extends BaseEffect {

    private final Path mPath;
    private final Paint mPaint;
    private final android.graphics.RectF mBounds;

    public RoundRectMaskEffect(Context context, String group, String name) {
        super(context, group, name);

        IntRangePref p;

        p = new IntRangePref("Thickness", DisplayUtils.getString(context, 157), 0, 100, 10);
        p.setDivisor(100);
        addPref(p);

        p = new IntRangePref("Radius", DisplayUtils.getString(context, 162), 0, 100, 15);
        p.setDivisor(100);
        addPref(p);

        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xffffffff, 3));

        mPaint = createPaint();
        mPaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
        mBounds = new RectF();
    }

    @Override
    public int getType() {
        return 6145;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean previewOnly) {
        int thickness = ((IntRangePref) getPref(0)).getValue();
        int Radius = ((IntRangePref) getPref(1)).getValue();
        int color = ((IntFlagPref) getPref(2)).getValue();

        if (previewOnly) {
            thickness = 30;
            Radius = 35;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        int width = Math.min(srcWidth, srcHeight);
        float sgs = (float) (width) * (float) thickness / 400f;
        // The inner corner radius is a fraction of the inner rectangle's short side. A shorter
        // side of 800 with thickness 10 gives sgs = 20. Radius 15 then gives (800 - 40) * 15 / 200
        // = 57, and the preview values 30 and 35 are used instead when previewing.
        float radius = ((width - sgs * 2f) * (float) Radius / 200f);

        Canvas c = new Canvas(dst);
        c.drawColor(0, PorterDuff.Mode.CLEAR);

        // The outer radius is the inner one plus the band width, reduced by sgs * tan((1 - Radius
        // / 100) * pi / 8). In the example, shift = 20 * tan(0.334), about 6.9, so drfd is about
        // 70.1. At Radius 100 the shift is 0 and the corners are concentric; at Radius 0 both sets
        // of corners are square.
        float shift = (float) (sgs * Math.tan((1.0 - Radius / 100.0) * (Math.PI / 8.0)));
        float drfd = Radius > 0 ? radius + sgs - shift : 0;

        {
            mPath.reset();
            mBounds.set(0, 0, dstWidth, dstHeight);
            mPath.addRoundRect(mBounds, drfd, drfd, Path.Direction.CW);
            mPath.close();

            mPaint.setColor(color);
            c.drawPath(mPath, mPaint);
        }

        {
            mPath.reset();
            mBounds.set(sgs, sgs, dstWidth - sgs, dstHeight - sgs);
            mPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
            mPath.close();

            // The shader places src unscaled at the canvas origin, and CLAMP repeats src's edge
            // pixels where the shape reaches past it. The shader is removed afterwards so the next
            // call's color fill is plain.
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
