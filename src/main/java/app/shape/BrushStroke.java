/*
 * Records a single freehand brush or eraser stroke as an Android Path and draws it with a paint
 * the caller supplies. A stroke begins with startPath and grows through lineTo, quadTo, moveTo and
 * addCircle. draw paints the path, or a lone dot when the stroke never left its start. When a
 * strokeRecorder is set, each lineTo and quadTo is mirrored into it, so writeProperties can save
 * the geometry as a string and readProperties can rebuild the Path from it. The blur mask filter
 * is derived from thickness, hardness and style, and is rebuilt whenever one of those is set.
 */
package app.shape;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import util.DisplayUtils;

public class BrushStroke {
    private final Path path;
    /**
     * 0 selects colorPaint in draw and any other value selects eraserPaint, but writeProperties
     * saves only 1 as "erase".
     */
    private int mode;
    private int color;
    /**
     * Ordinal of Paint.Style; only the STROKE ordinal counts as stroke, and every other value
     * draws as FILL and sizes the blur from maxSize.
     */
    private int style;
    private float thickness;
    private int hardness;
    /**
     * Pixel value of the base max of 100 from getScaledMax; upper bound for the size given to
     * makeBlurFilter.
     */
    private int maxSize;
    /**
     * When true, draw paints a single dot at pointX, pointY instead of the path, but only in
     * stroke style.
     */
    private boolean hasPoint;
    /**
     * Segments and circles added since startPath; moveTo uses zero to tell a tap from a drag.
     */
    private int pointCount;
    private float pointX;
    private float pointY;
    /**
     * End of the last lineTo or quadTo, or the start point; moveTo compares against it to skip
     * repeated points.
     */
    private float lastX;
    private float lastY;
    private MaskFilter blurFilter;
    /**
     * When set, it replaces blurFilter in draw whatever the useBlurFilter flag says.
     */
    private MaskFilter customFilter;
    /**
     * Null unless recording; gets the same lineTo and quadTo calls as path so the stroke can be
     * saved as a string.
     */
    private PathBuilder strokeRecorder;

    public BrushStroke(Context context, Path path, String strokeRecord,
                       int color, float thickness, int hardness) {
        this.path = path;
        this.mode = 0;
        this.color = color;
        this.style = Paint.Style.STROKE.ordinal();
        this.thickness = thickness;
        this.hardness = hardness;
        this.hasPoint = false;
        this.pointCount = 0;
        this.pointX = 0;
        this.pointY = 0;
        this.lastX = 0;
        this.lastY = 0;
        maxSize = getScaledMax(context);
        // style was just set to STROKE, so thickness sizes the blur here.
        blurFilter = this.makeBlurFilter(maxSize, style == Paint.Style.STROKE.ordinal() ? this.thickness : maxSize, this.hardness);
        customFilter = null;
        if (strokeRecord != null) {
            strokeRecorder = new PathBuilder();
            // The passed Path is used as given and is not rebuilt from this record.
            strokeRecorder.setPath(strokeRecord, false);
        } else {
            strokeRecorder = null;
        }
    }

    public BrushStroke(Context context, int color, float thickness, int hardness) {
        this(context, new Path(), null, color, thickness, hardness);
    }

    public BrushStroke(BrushStroke brush) {
        this.path = new Path();
        // The path goes into a new Path, but both mask filters are shared by reference with the
        // source brush.
        this.path.addPath(brush.path);
        this.mode = brush.mode;
        this.style = brush.style;
        this.color = brush.color;
        this.thickness = brush.thickness;
        this.hardness = brush.hardness;
        this.hasPoint = brush.hasPoint;
        this.pointCount = brush.pointCount;
        this.pointX = brush.pointX;
        this.pointY = brush.pointY;
        this.lastX = brush.lastX;
        this.lastY = brush.lastY;
        this.maxSize = brush.maxSize;
        this.blurFilter = brush.blurFilter;
        this.customFilter = brush.customFilter;
        this.strokeRecorder = brush.strokeRecorder != null ? new PathBuilder(brush.strokeRecorder) : null;
    }

    public static int getScaledMax(Context context) {
        return DisplayUtils.dpToPx(context, getBaseMax());
    }

    public static int getBaseMax() {
        return 100;
    }

    /**
     * Clamps size to 0..maxSize, multiplies it by 64/100, then by the softness (100 - hardness)
     * percent. Example: size 50 and hardness 50 give 32, then 16, so a radius-16 NORMAL blur.
     * Results below 2, including any case with hardness 100, give null and no blur; the radius is
     * truncated, so 16.9 becomes 16.
     */
    private static BlurMaskFilter makeBlurFilter(float maxSize, float size, int hardness) {
        size = Math.min(Math.max(0, size), maxSize);
        size = size * 64 / getBaseMax() * (100 - hardness) / 100;
        return size >= 2 ? new BlurMaskFilter((int) size, BlurMaskFilter.Blur.NORMAL) : null;
    }

    public static BlurMaskFilter makeBlurFilterFor(Context context, float size, int hardness) {
        return makeBlurFilter(getScaledMax(context), size, hardness);
    }

    /**
     * Adds to path and pointCount only; the recorder does not get circles, and the raised count
     * stops moveTo from marking a dot.
     */
    public void addCircle(float x, float y, float r) {
        this.path.addCircle(x, y, r, Path.Direction.CW);
        pointCount++;
    }

    /**
     * Overwrites colour, width, style and mask filter on the chosen paint. The filter is cleared
     * afterwards so no blur carries over to other draws with the same paint. In fill style, a
     * stroke whose path is empty draws nothing even if hasPoint is set.
     */
    public void draw(Canvas canvas, Paint colorPaint, Paint eraserPaint, boolean useBlurFilter) {
        boolean hasPoint = this.hasPoint && style == Paint.Style.STROKE.ordinal();
        if (this.path.isEmpty() && !hasPoint) return;

        Paint paint = mode == 0 ? colorPaint : eraserPaint;
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
        paint.setStyle(style == Paint.Style.STROKE.ordinal() ? Paint.Style.STROKE : Paint.Style.FILL);
        if (customFilter != null) {
            paint.setMaskFilter(customFilter);
        } else {
            paint.setMaskFilter(useBlurFilter ? blurFilter : null);
        }
        if (hasPoint) {
            canvas.drawPoint(pointX, pointY, paint);
        } else {
            canvas.drawPath(this.path, paint);
        }
        paint.setMaskFilter(null);
    }

    /**
     * Repeating the last point marks a dot only while nothing has been added since startPath; a
     * new position becomes a straight segment and clears the flag. Example: startPath at (5,5),
     * then moveTo(5,5) sets hasPoint, while moveTo(6,5) adds a line.
     */
    public void moveTo(float x, float y) {
        if (x == lastX && y == lastY) {
            hasPoint = pointCount <= 0;
        } else {
            lineTo(x, y);
            hasPoint = false;
        }
    }

    public int getColor() {
        return color;
    }

    public int getMode() {
        return mode;
    }

    public boolean isPathEmpty() {
        return this.path.isEmpty();
    }

    /**
     * Keeps path, last point, count and recorder in step; quadTo does the same using its end
     * point.
     */
    public void lineTo(float x, float y) {
        this.path.lineTo(x, y);
        lastX = x;
        lastY = y;
        pointCount++;
        if (strokeRecorder != null)
            strokeRecorder.lineTo(x, y);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        this.path.quadTo(x1, y1, x2, y2);
        lastX = x2;
        lastY = y2;
        pointCount++;
        if (strokeRecorder != null)
            strokeRecorder.quadTo(x1, y1, x2, y2);
    }

    /**
     * Clears geometry and dot state but keeps mode, colour, style, thickness, hardness and both
     * filters.
     */
    public void reset() {
        this.path.reset();
        this.hasPoint = false;
        this.pointCount = 0;
        this.pointX = 0;
        this.pointY = 0;
        lastX = 0;
        lastY = 0;
        if (strokeRecorder != null) {
            strokeRecorder.clear();
        }
    }

    /**
     * Rebuilds the path only while recording; otherwise the path stays empty. Missing keys fall
     * back to paint mode, stroke style, opaque white, thickness 1 and hardness 100.
     */
    public void readProperties(Context context, PreferenceStore prefs) {
        this.path.reset();
        if (strokeRecorder != null) {
            strokeRecorder.setPath(prefs.getString("path", ""), false);
            this.path.addPath(strokeRecorder.toPath());
        }
        mode = prefs.getString("mode", "paint").equals("erase") ? 1 : 0;
        // Any style string other than "fill" reads as stroke.
        style = !prefs.getString("style", "stroke").equals("fill") ? Paint.Style.STROKE.ordinal() : Paint.Style.FILL.ordinal();
        color = prefs.getInt("color", 0xffffffff);
        thickness = prefs.getFloat("thickness", 1);
        hardness = Math.min(Math.max(prefs.getInt("hardness", 100), 0), 100);
        String pointString = prefs.getString("point", "");
        // An "x,y" string sets the dot, and a part that fails to parse becomes 0. A non-empty
        // string with fewer than two parts leaves hasPoint as it was.
        if (!pointString.isEmpty()) {
            String[] pointParts = pointString.split(",");
            if (pointParts.length >= 2) {
                hasPoint = true;
                try {
                    pointX = Float.parseFloat(pointParts[0]);
                } catch (final Throwable ignored) {
                    pointX = 0;
                }
                try {
                    pointY = Float.parseFloat(pointParts[1]);
                } catch (final Throwable ignored) {
                    pointY = 0;
                }
            }
        } else {
            hasPoint = false;
        }
        // The blur is rebuilt last so it uses the clamped thickness and hardness just read; any
        // customFilter is dropped.
        maxSize = getScaledMax(context);
        thickness = Math.max(thickness, 0);
        blurFilter = makeBlurFilter(maxSize, style == Paint.Style.STROKE.ordinal() ? thickness : maxSize, hardness);
        customFilter = null;
    }

    /**
     * Without a recorder the path is saved as an empty string. The point key is written only when
     * there is a dot.
     */
    public PreferenceStore writeProperties() {
        PreferenceStore prefs = new PreferenceStore();
        if (strokeRecorder != null) {
            prefs.putString("path", strokeRecorder.toString());
        } else {
            prefs.putString("path", "");
        }
        prefs.putString("mode", mode == 1 ? "erase" : "paint");
        prefs.putString("style", style == Paint.Style.FILL.ordinal() ? "fill" : "stroke");
        prefs.putInt("color", color);
        prefs.putFloat("thickness", thickness);
        prefs.putInt("hardness", hardness);
        if (hasPoint) {
            // Truncates toward zero to two decimals: 12.349 becomes 1234.9, then 1234, then 12.34.
            float px = (int) (pointX * 100f) / 100f;
            float py = (int) (pointY * 100f) / 100f;
            prefs.putString("point", "" + px + "," + py);
        }
        return prefs;
    }

    /**
     * Scales all coordinates, the recorder and the width by one ratio; hardness stays, and
     * setThickness rebuilds the blur only if the width changed.
     */
    public void scale(float ratio) {
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        this.path.transform(matrix);
        this.pointX *= ratio;
        this.pointY *= ratio;
        this.lastX *= ratio;
        this.lastY *= ratio;
        if (strokeRecorder != null) {
            strokeRecorder.scale(ratio);
        }
        setThickness(thickness * ratio);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCustomFilter(MaskFilter filter) {
        customFilter = filter;
    }

    /**
     * Turning recording on starts an empty recorder, so segments already in path are not in it;
     * turning it off discards the record.
     */
    public void setRecording(boolean rec) {
        strokeRecorder = rec ? new PathBuilder() : null;
    }

    /**
     * The blur is rebuilt only on a real change, since stroke and fill size it differently.
     */
    public void setStyle(int style) {
        if (style != this.style) {
            this.style = style;
            blurFilter = this.makeBlurFilter(maxSize, style == Paint.Style.STROKE.ordinal() ? thickness : maxSize, hardness);
        }
    }

    public void setThickness(float thickness) {
        if (thickness != this.thickness) {
            this.thickness = thickness;
            blurFilter = this.makeBlurFilter(maxSize, style == Paint.Style.STROKE.ordinal() ? thickness : maxSize, hardness);
        }
    }

    /**
     * Keeps the current style and recorder setting. The start point serves as the dot position and
     * as the last point for moveTo.
     */
    public void startPath(int mode, float x, float y,
                          int color, float thickness, int hardness) {
        this.path.reset();
        this.path.moveTo(x, y);
        this.hasPoint = false;
        this.pointCount = 0;
        this.mode = mode;
        this.color = color;
        this.thickness = thickness;
        this.hardness = hardness;
        this.pointX = x;
        this.pointY = y;
        this.lastX = x;
        this.lastY = y;
        this.blurFilter = this.makeBlurFilter(this.maxSize, this.style == Paint.Style.STROKE.ordinal() ? this.thickness : this.maxSize, this.hardness);
        if (strokeRecorder != null) {
            strokeRecorder.clear();
            strokeRecorder.moveTo(x, y);
        }
    }

    /**
     * Empties path and recorder but leaves the dot flag, point count and last point untouched.
     */
    public void configure(int mode, int color,
                          int style, float thickness, int hardness) {
        this.path.reset();
        this.mode = mode;
        this.color = color;
        this.style = style;
        this.thickness = thickness;
        this.hardness = hardness;
        this.blurFilter = this.makeBlurFilter(this.maxSize, this.style == Paint.Style.STROKE.ordinal() ? this.thickness : this.maxSize, this.hardness);
        if (strokeRecorder != null) {
            strokeRecorder.clear();
        }
    }
}
