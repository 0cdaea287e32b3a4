/*
 * Draws the source unscaled into dst, then lays a soft border over it. The border fades from the
 * chosen color, fully opaque at the edges, to the same color with zero alpha toward the middle.
 * apply turns amount into a 0 to 1 fraction and passes dst's size to drawGlow. drawGlow builds the
 * border in a square whose side is the longer of sw and sh, then squeezes it into the rectangle
 * with a scale. It fills an inner rectangle, four linear-gradient edge bands and four
 * radial-gradient corner quarters, all with one fill paint whose shader is replaced before each
 * shape.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class GlowBorderEffect extends BaseEffect {

    /**
     * mPaint draws the source bitmap. mFillPaint is a plain paint without anti-aliasing, used only
     * for the glow shapes.
     */
    private final Paint mFillPaint, mPaint;

    public GlowBorderEffect(Context context, String group, String name) {
        super(context, group, name);

        addPref(new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 1000, 200));
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xff000000, 1));

        mPaint = createPaint();
        Paint mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(false);
        mBitmapPaint.setDither(false);
        mBitmapPaint.setFilterBitmap(true);
        mFillPaint = mBitmapPaint;
    }

    @Override
    public int getType() {
        return 6145;
    }

    public void drawGlow(Canvas c, int x, int y, int sw, int sh, final float requestedRadius, int innerColor, int outerColor) {
        // The radius is clamped to 0 to 1, so amount 0 draws nothing and any value above 1 behaves
        // as 1.
        float radius = Math.min(Math.max(requestedRadius, 0), 1f);
        if (radius <= 0) return;

        int width, height;
        float shx, shy;
        // For a 1000 x 600 dst, the square is 1000 x 1000 with shx = 1 and shy = 0.6. With amount
        // 200, v = 0.2 and stvalue = 500 * 0.2 = 100. The side bands are then 100 pixels wide,
        // while the top and bottom bands end up 60 pixels tall in dst.
        if (sw > sh) {
            shx = 1f;
            shy = (float) sh / (float) sw;
            width = sw;
            height = sw;
        } else {
            shx = (float) sw / (float) sh;
            shy = 1f;
            width = sh;
            height = sh;
        }

        // width / 2 is an integer division done before the multiply. A result of 0 means the band
        // would be thinner than a pixel, so nothing is drawn.
        int stvalue = (int) (width / 2 * radius);
        if (stvalue <= 0) return;

        // save and restore bracket the translate and scale, so the caller's canvas matrix is
        // unchanged after drawGlow returns.
        c.save();
        c.translate(x, y);
        c.scale(shx, shy);

        mFillPaint.setShader(null);

        mFillPaint.setColor(innerColor);
        c.drawRect(
                stvalue, stvalue,
                width - stvalue,
                height - stvalue, mFillPaint
        );

        // The paint alpha multiplies shader output. Without resetting it, the zero alpha of
        // innerColor from render would hide every gradient.
        mFillPaint.setAlpha(255);

        // The corner ovals have radius 2 * sv around the inner corner point, so each quarter disc
        // covers its whole sv x sv corner square (far corner sv * 1.41 away). Beyond sv, the CLAMP
        // gradient holds outerColor.
        int ceil = stvalue * 3;
        float fceil = (float) ceil;
        float sv = (float) stvalue;

        // Each edge band runs from outerColor at the outer edge to innerColor at the inner edge.
        mFillPaint.setShader(new LinearGradient(0, 0, 0, sv, outerColor, innerColor, Shader.TileMode.CLAMP));
        // Each band stops sv short of both ends, leaving the corner squares to the arcs so no area
        // is painted twice.
        c.drawRect(sv, 0, width - stvalue, sv, mFillPaint);

        mFillPaint.setShader(new LinearGradient(0, height, 0, height - sv, outerColor, innerColor, Shader.TileMode.CLAMP));
        c.drawRect(sv, height - sv, width - sv, height, mFillPaint);

        mFillPaint.setShader(new LinearGradient(0, 0, sv, 0, outerColor, innerColor, Shader.TileMode.CLAMP));
        c.drawRect(0, sv, sv, height - sv, mFillPaint);

        mFillPaint.setShader(new LinearGradient(width, 0, width - sv, 0, outerColor, innerColor, Shader.TileMode.CLAMP));
        c.drawRect(width - sv, sv, width, height - sv, mFillPaint);

        
        /*
         * oval repeat 4
         */
        //1
        mFillPaint.setShader(new RadialGradient(sv, sv, sv, innerColor, outerColor, Shader.TileMode.CLAMP));
        // Each arc sweeps the quarter facing its own corner. Here 180 to 270 degrees is the part
        // up and to the left of the center (sv, sv).
        c.drawArc(new android.graphics.RectF(-stvalue, -stvalue, fceil, fceil), 180, 90, true, mFillPaint);

        //2
        mFillPaint.setShader(new RadialGradient(sv, height - sv, sv, innerColor, outerColor, Shader.TileMode.CLAMP));
        c.drawArc(new android.graphics.RectF(-stvalue, height - fceil, fceil, height + stvalue), 90, 90, true, mFillPaint);

        //3
        mFillPaint.setShader(new RadialGradient(width - stvalue, sv, sv, innerColor, outerColor, Shader.TileMode.CLAMP));
        c.drawArc(new android.graphics.RectF(width - fceil, -stvalue, width + stvalue, fceil), 270, 90, true, mFillPaint);

        //4
        mFillPaint.setShader(new RadialGradient(width - stvalue, height - stvalue, sv, innerColor, outerColor, Shader.TileMode.CLAMP));
        c.drawArc(new android.graphics.RectF(width - fceil, height - fceil, width + stvalue, height + stvalue), 0, 90, true, mFillPaint);


        // The shader is cleared so no gradient stays attached to the shared fill paint between
        // calls.
        mFillPaint.setShader(null);
        c.restore();
    }


    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean previewOnly) {
        int radius = ((IntRangePref) getPref(0)).getValue();
        int colorLine = ((IntFlagPref) getPref(1)).getValue();
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        Canvas c = new Canvas(dst);
        c.drawColor(0, PorterDuff.Mode.CLEAR);

        BitmapCanvasUtils.drawBitmap(c, src, 0, 0, mPaint, false);
        float v = (float) radius / 1000f;

        // innerColor is the chosen color with zero alpha, outerColor the same color fully opaque.
        int color = colorLine & 0x00FFFFFF;
        drawGlow(c, 0, 0, dstWidth, dstHeight, v, color, 0xFF000000 | color);

        BitmapCanvasUtils.releaseCanvas(c);
        return null;
    }

}
