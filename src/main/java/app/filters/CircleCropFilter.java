/*
 * Crops an image to a centered circle: dst is filled with a background color, then the circle is
 * painted from src through a bitmap shader. A margin preference shrinks the circle and a flag
 * preference supplies the color; apply returns the circle's bounding square.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;

import lib.image.bitmap.BitmapCanvasUtils;
import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;

public class CircleCropFilter extends BaseEffect
{

    private final Paint paint;
    private final Path clipPath;

    public CircleCropFilter(Context context, String category, String title)
    {
        super(context, category, title);

        IntRangePref marginParam = new IntRangePref("Margin",
            DisplayUtils.getString(context, 118), 0, 50, 0);
        marginParam.setDivisor(100);
        addPref(marginParam);

        IntFlagPref backgroundParam = new IntFlagPref("BackgroundColor",
            DisplayUtils.getString(context, 142),
            0, 3);
        addPref(backgroundParam);

        this.paint = createPaint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);

        this.clipPath = new Path();
    }

    @Override
    public int getType()
    {
        return 6145;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean applyFilterArea)
    {
        int margin = ((IntRangePref) getPref(0)).getValue();
        // The flag value is used directly as the color int.
        int bgColor = ((IntFlagPref) getPref(1)).getValue();

        int width = src.getWidth();
        int height = src.getHeight();
        float circleRadius = 0.5f * Math.min(width, height);
        // Radius is half the shorter side reduced by the margin percent; 400x300 at margin 20
        // gives 150 * 80 / 100 = 120.
        circleRadius = circleRadius * (100 - margin) / 100.0f;

        int centerX = width / 2;
        int centerY = height / 2;
        // At least 1, e.g. a 1-pixel-high image at margin 50 gives 0.25, raised to 1.
        float diameter = Math.max(circleRadius, 1);

        Canvas canvas = new Canvas(dst);
        // SRC overwrites every pixel, alpha included, so nothing of the previous dst content
        // remains.
        canvas.drawColor(bgColor, PorterDuff.Mode.SRC);

        this.clipPath.reset();
        this.clipPath.addCircle(centerX, centerY, (int)diameter, Path.Direction.CW);
        this.clipPath.close();

        Shader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint.setShader(shader);
        canvas.drawPath(this.clipPath, paint);
        // Cleared so the paint holds no shader over src between calls.
        this.paint.setShader(null);

        BitmapCanvasUtils.releaseCanvas(canvas);

        // For the 400x300 example: center (200, 150), bounds (80, 30, 320, 270).
        return new Rect(centerX - (int)diameter, centerY - (int)diameter,
            centerX + (int)diameter, centerY + (int)diameter);
    }
}
