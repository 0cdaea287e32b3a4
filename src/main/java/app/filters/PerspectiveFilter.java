/*
 * Applies a perspective warp by moving corners of the image rectangle inward, then drawing the
 * input through a matrix built from that rectangle and the moved corners. The two amounts are
 * fractions of width and height within -0.25..0.25, and Stretch scales how far corners move along
 * each axis. Corner positions live in the reused points array, and the matrix is reset and
 * refilled on every apply.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.filter.PerspectiveMatrix;
import app.prefs.BaseEffect;
import app.prefs.FloatRangePref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class PerspectiveFilter extends BaseEffect {
    private final Matrix matrix;
    private final Paint paint;
    private final float[] points;

    public PerspectiveFilter(Context context, String id, String name) {
        super(context, id, name);

        FloatRangePref.ValueFormatter pxFormatter = new FloatRangePref.ValueFormatter() {
            @Override
            public String format(float val, int decimals) {
                return "" + Math.round(val * decimals) + "px";
            }
        };

        FloatRangePref amountX = new FloatRangePref("AmountX", DisplayUtils.getString(context, 127), -0.25f, 0.25f, 0.0f);
        amountX.setFormatter(pxFormatter);
        addPref(amountX);

        FloatRangePref amountY = new FloatRangePref("AmountY", DisplayUtils.getString(context, 128), -0.25f, 0.25f, 0.0f);
        amountY.setFormatter(pxFormatter);
        addPref(amountY);

        addPref(new IntRangePref("Stretch", DisplayUtils.getString(context, 134), -100, 100, 0));

        this.matrix = new Matrix();
        this.paint = createPaint();
        // Nine slots are allocated, but apply uses only indices 0 to 7, as x,y pairs.
        this.points = new float[9];
    }

    @Override // app.prefs.BaseEffect
    protected void onSizeChanged(int width, int height) {
        ((FloatRangePref) getPref(0)).setDecimals(width);
        ((FloatRangePref) getPref(1)).setDecimals(height);
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        float amountX = ((FloatRangePref) getPref(0)).getValue();
        float amountY = ((FloatRangePref) getPref(1)).getValue();
        int stretch = ((IntRangePref) getPref(2)).getValue();
        if (forThumbnail) {
            // Thumbnails always show a fixed horizontal amount of 0.125, whatever is stored.
            amountX = 0.125f;
        }
        Canvas canvas = new Canvas(output);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float width = input.getWidth();
        float height = input.getHeight();
        float stretchX = 1.0f;
        float stretchY;
        // Stretch damps one axis. A negative value shrinks vertical moves (-40 gives stratchY
        // 0.6), a positive value shrinks horizontal moves (40 gives stretchX 0.6), and zero leaves
        // both at 1.
        if (stretch < 0) {
            stretchY = (stretch / 100.0f) + 1.0f;
        } else if (stretch > 0) {
            stretchX = 1.0f - (stretch / 100.0f);
            stretchY = 1.0f;
        } else {
            stretchY = 1.0f;
        }
        // corners: top-left, top-right, bottom-right, bottom-left
        float[] points = this.points;
        points[0] = 0.0f;
        points[1] = 0.0f;
        points[2] = width;
        points[3] = 0.0f;
        points[4] = width;
        points[5] = height;
        points[6] = 0.0f;
        points[7] = height;
        // A horizontal amount narrows one vertical edge. Negative pulls both left corners in by dx
        // and toward the middle by dy, and positive does the same to the right corners. Width 400,
        // height 300 and amountX 0.1 make top-right (360, 30) and bottom-right (360, 270).
        if (amountX < 0.0f) {
            float dx = -width * amountX * stretchX;
            float dy = -height * amountX * stretchY;
            points[0] = 0.0f + dx;
            points[1] = 0.0f + dy;
            points[6] = dx + 0.0f;
            points[7] = height - dy;
        } else if (amountX > 0.0f) {
            float dx = width * amountX * stretchX;
            float dy = amountX * height * stretchY;
            points[2] = width - dx;
            points[3] = 0.0f + dy;
            points[4] = width - dx;
            points[5] = height - dy;
        }
        // This step works on the corners left by the horizontal step, taking dx from the current
        // top edge width. Negative narrows and lowers the top edge; positive narrows and raises
        // the bottom edge.
        if (amountY < 0.0f) {
            float right = points[2];
            float left = points[0];
            float dx = -(right - left) * amountY * stretchX;
            float dy = -height * amountY * stretchY;
            points[0] = left + dx;
            points[1] += dy;
            points[2] = right - dx;
            points[3] += dy;
        } else if (amountY > 0.0f) {
            float dx = (points[2] - points[0]) * amountY * stretchX;
            float dy = amountY * height * stretchY;
            points[4] -= dx;
            points[5] -= dy;
            points[6] += dx;
            points[7] -= dy;
        }
        this.matrix.reset();
        // The quad corners are passed as top-left, top-right, bottom-left, bottom-right, which
        // differs from the clockwise order of the array.
        PerspectiveMatrix.mapQuadToUnitSquare(this.matrix, 0.0f, 0.0f, width, height, points[0], points[1], points[2], points[3], points[6], points[7], points[4], points[5]);
        canvas.setMatrix(this.matrix);
        // The final flag is true whenever the matrix no longer maps rectangles to rectangles.
        BitmapCanvasUtils.drawBitmap(canvas, input, 0.0f, 0.0f, this.paint, !this.matrix.rectStaysRect());
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6401;
    }
}
