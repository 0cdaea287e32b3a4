/*
 * Keeps one 8×8 tiled bitmap and a repeating BitmapShader for each of four pattern styles, shared
 * by every caller in the process. initPatterns must run first to allocate the bitmaps and their
 * shaders. getPatternShader then repaints a style's bitmap in place when the colour pair differs
 * from the last pair stored for that style, and returns the shader that wraps it. The tint helpers
 * pick a ColorStateList per style and read colours for fixed state sets, which PatternDrawable
 * passes back in as the pattern colours.
 */
package app.drawing;

import res.ColorIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import util.DisplayUtils;
import lib.exception.LException;
import lib.image.bitmap.BitmapCanvasUtils;
import logging.Logger;

public abstract class PatternBitmapCache {
    /**
     * Valid styles are 0 to COUNT-1, and each array below is indexed by style.
     */
    private static final int COUNT = 4;

    private static final Bitmap[] bitmaps = new Bitmap[COUNT];
    private static final Shader[] shaders = new Shader[COUNT];
    /**
     * Last foreground (cachedColor0) and background (cachedColor1) recorded per style;
     * initPatterns resets both to 0.
     */
    private static final int[] cachedColor0 = new int[COUNT];
    private static final int[] cachedColor1 = new int[COUNT];

    private static final int[] pairedStateSet = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
    private static final int[] enabledStateSet = new int[]{android.R.attr.state_enabled};

    public static ColorStateList getTintColorList(Context context, int style) {
        // Styles 1 to 3 have their own tint list; 0 and every other value, including out-of-range
        // ones, fall back to patternTint0.
        if (style == 3) {
            return DisplayUtils.getColorStateList(context, ColorIds.patternTint3);
        } else if (style == 2) {
            return DisplayUtils.getColorStateList(context, ColorIds.patternTint2);
        } else if (style == 1) {
            return DisplayUtils.getColorStateList(context, ColorIds.patternTint1);
        }
        return DisplayUtils.getColorStateList(context, ColorIds.patternTint0);
    }

    public static int getPairedStateColor(ColorStateList colorStateList) {
        // The 0 fallback is returned only when no entry of the list matches the
        // enabled-and-checked state set.
        return colorStateList.getColorForState(pairedStateSet, 0);
    }

    public static int getEnabledColor(ColorStateList colorStateList) {
        return colorStateList.getColorForState(enabledStateSet, 0);
    }

    public static Shader getPatternShader(int style, int c0, int c1) {
        if (style < 0 || style >= COUNT) {
            return null;
        }

        // An unchanged pair returns the shader at once. Because the shader wraps the bitmap,
        // repainting that bitmap in place is all an update needs.
        if (c0 != cachedColor0[style] || c1 != cachedColor1[style]) {
            cachedColor0[style] = c0;
            cachedColor1[style] = c1;
        } else {
            return shaders[style];
        }

        Logger.log("PatternBitmap", "update: style="+style+",foregroundColor="+c0+",backgroundColor="+c1);

        Bitmap bitmap = bitmaps[style];
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Canvas canvas = new Canvas(bitmaps[style]);
        // SRC mode replaces every pixel, alpha included, so nothing of the previous colours
        // survives the repaint.
        canvas.drawColor(c1, PorterDuff.Mode.SRC);

        boolean antiAlias = false;
        final Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setDither(false);
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(c0);
        // The five rectangles form a 4-pixel diagonal band that moves 2 pixels left every 2 rows.
        // Rows 6-7 split it into 0-2 and 6-8, so the band wraps across the edge and tiles join
        // under REPEAT.
        canvas.drawRect(4.0f, 0.0f, 8.0f, 2.0f, paint);
        canvas.drawRect(2.0f, 2.0f, 6.0f, 4.0f, paint);
        canvas.drawRect(0.0f, 4.0f, 4.0f, 6.0f, paint);
        canvas.drawRect(0.0f, 6.0f, 2.0f, 8.0f, paint);
        canvas.drawRect(6.0f, 6.0f, 8.0f, 8.0f, paint);
        paint.setColor(0xffffffff);

        BitmapCanvasUtils.releaseCanvas(canvas);
        return shaders[style];
    }

    public static void initPatterns() {
        for (int i = 0; i < COUNT; i++) {
            try {
                // When allocation throws, the error is logged and this style gets no bitmap, so
                // getPatternShader returns null for it.
                bitmaps[i] = BitmapCanvasUtils.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                shaders[i] = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            } catch (LException e) {
                Logger.error(e);
            }
            cachedColor0[i] = 0;
            cachedColor1[i] = 0;
        }
    }
}
