/*
 * Shows the source through a grid of rounded cells cut out of a solid color fill. apply turns the
 * thickness, rows and columns prefs into a gap size and adds one rounded rectangle per cell to a
 * reused Path. It fills that path with a clamped BitmapShader, so each cell shows the source
 * pixels at the same coordinates. Drawing happens at source coordinates without scaling, and apply
 * returns null.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class GridFilter extends BaseEffect {
    private final Paint paint;
    private final Path path;
    private final RectF rect;

    public GridFilter(Context context, String name, String label) {
        super(context, name, label);
        IntRangePref.PlainFormatter formatter = new IntRangePref.PlainFormatter();
        IntRangePref pref;
        pref = new IntRangePref("Rows", DisplayUtils.getString(context, 163), 1, 20, 3);
        pref.setFormatter(formatter);
        addPref(pref);
        pref = new IntRangePref("Columns", DisplayUtils.getString(context, 164), 1, 20, 2);
        pref.setFormatter(formatter);
        addPref(pref);
        pref = new IntRangePref("Thickness", DisplayUtils.getString(context, 157), 1, 100, 30);
        pref.setDivisor(100);
        addPref(pref);
        pref = new IntRangePref("Round", DisplayUtils.getString(context, 162), 0, 100, 15);
        pref.setDivisor(100);
        addPref(pref);
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xffffffff, 11));

        paint = createPaint();
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        rect = new RectF();
    }

    @Override
    public Rect apply(Bitmap srcBmp, Bitmap dstBmp, boolean isPreview) {
        int rows = ((IntRangePref) getPref(0)).getValue();
        int columns = ((IntRangePref) getPref(1)).getValue();
        int thickness = ((IntRangePref) getPref(2)).getValue();
        int round = ((IntRangePref) getPref(3)).getValue();
        int color = ((IntFlagPref) getPref(4)).getValue();

        int srcWidth = srcBmp.getWidth(), srcHeight = srcBmp.getHeight();
        // The gap is in source pixels and shrinks as the larger of rows and columns grows. For
        // example, 800x600 with thickness 30, 3 rows and 2 columns gives 600*30/200/3 = 30.
        float gap = (float) Math.min(srcWidth, srcHeight) * thickness / 200f / Math.max(rows, columns);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(color, PorterDuff.Mode.SRC);

        path.reset();

        // columns cells plus columns+1 gaps fill the width exactly, so the example gives dx =
        // (800-90)/2 = 355 and dy = (600-120)/3 = 160. For thickness within 1..100, (n+1)/(2n)
        // never exceeds 1, so cell sizes stay non-negative.
        float dx = (float) (srcWidth - (columns + 1) * gap) / columns;
        float dy = (float) (srcHeight - (rows + 1) * gap) / rows;
        // Round 100 makes the corner radius half the smaller cell side. The example gives
        // 160*15/200 = 12.
        float radius = Math.min(dx, dy) * round / 200f;

        float top = gap;
        for (int i = 0; i < rows; i++) {
            float left = gap;
            for (int j = 0; j < columns; j++) {
                rect.set(left, top, left + dx, top + dy);
                path.addRoundRect(rect, radius, radius, Path.Direction.CW);
                left += dx + gap;
            }
            top += dy + gap;
        }

        paint.setShader(new BitmapShader(srcBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        // The shader is removed because the paint is a field reused by later calls.
        paint.setShader(null);

        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getType() {
        return 6145;
    }
}
