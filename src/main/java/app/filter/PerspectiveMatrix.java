/*
 * Builds a matrix that first normalizes a rectangle to the unit square and then maps that square
 * onto a four-point quad. Both steps are appended to whatever the given matrix already holds. The
 * unit-square corners (0,0), (1,0), (1,1) and (0,1) go to points 0, 1, 3 and 2 in that order.
 */
package app.filter;

import android.graphics.Matrix;

public abstract class PerspectiveMatrix {
    public static void mapQuadToUnitSquare(Matrix matrix, float left, float top, float width, float height, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        Matrix squareToQuad = new Matrix();
        // A zero or negative size gives a scale of 1 instead of dividing by zero.
        float scaleX = width > 0.0f ? 1.0f / width : 1.0f;
        float scaleY = height > 0.0f ? 1.0f / height : 1.0f;
        matrix.postTranslate(-left, -top);
        matrix.postScale(scaleX, scaleY);
        float[] values = new float[9];
        float dx1 = x1 - x3;
        float dx2 = x2 - x3;
        float sumX = ((x0 - x1) + x3) - x2;
        float dy1 = y1 - y3;
        float dy2 = y2 - y3;
        float sumY = ((y0 - y1) + y3) - y2;
        // Both sums are zero when point 0 minus point 1 equals point 2 minus point 3. For example,
        // points (0,0), (w,0), (0,h), (w,h) give w and h on the diagonal and no perspective terms.
        if (sumX == 0.0f && sumY == 0.0f) {
            // Parallelogram: a plain affine mapping suffices.
            values[0] = x1 - x0;
            values[1] = x3 - x1;
            values[2] = x0;
            values[3] = y1 - y0;
            values[4] = y3 - y1;
            values[5] = y0;
            values[6] = 0.0f;
            values[7] = 0.0f;
        } else {
            float det = (dx1 * dy2) - (dx2 * dy1);
            // If the edge determinant is zero, both perspective terms become 1 rather than
            // dividing by zero.
            int sign = det > 0.0f ? 1 : det == 0.0f ? 0 : -1;
            float perspX = sign == 0 ? 1.0f : ((sumX * dy2) - (dx2 * sumY)) / det;
            values[6] = perspX;
            float perspY = sign == 0 ? 1.0f : ((dx1 * sumY) - (sumX * dy1)) / det;
            values[7] = perspY;
            values[0] = (x1 - x0) + (perspX * x1);
            values[1] = (x2 - x0) + (perspY * x2);
            values[2] = x0;
            values[3] = (y1 - y0) + (perspX * y1);
            values[4] = (y2 - y0) + (perspY * y2);
            values[5] = y0;
        }
        values[8] = 1.0f;
        squareToQuad.setValues(values);
        // postConcat applies the square-to-quad step after the translate and scale already in the
        // matrix.
        matrix.postConcat(squareToQuad);
    }
}
