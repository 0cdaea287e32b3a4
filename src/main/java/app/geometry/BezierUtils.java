package app.geometry;

import android.graphics.PointF;

/**
 * Control points of the smooth curve of cubic Bezier segments through a row of points (the
 * segments meet with equal first and second derivatives; the curve's ends have no curvature).
 */
public final class BezierUtils {
    private BezierUtils() {
    }

    /**
     * For n knots, fills controls[0] with the n - 1 first and controls[1] with the n - 1 second
     * control points, segment by segment. Returns false, filling nothing, for fewer than 2 knots.
     */
    public static boolean computeControlPoints(PointF[] knots, PointF[][] controls) {
        int n = knots.length - 1;
        if (n < 1) {
            return false;
        }
        PointF[] first = new PointF[n];
        PointF[] second = new PointF[n];
        if (n == 1) {
            first[0] = new PointF((2 * knots[0].x + knots[1].x) / 3, (2 * knots[0].y + knots[1].y) / 3);
            second[0] = new PointF(2 * first[0].x - knots[0].x, 2 * first[0].y - knots[0].y);
        } else {
            float[] rhsX = new float[n];
            float[] rhsY = new float[n];
            for (int i = 1; i < n - 1; i++) {
                rhsX[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
                rhsY[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
            }
            rhsX[0] = knots[0].x + 2 * knots[1].x;
            rhsY[0] = knots[0].y + 2 * knots[1].y;
            rhsX[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2;
            rhsY[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2;
            float[] x = solve(rhsX);
            float[] y = solve(rhsY);
            for (int i = 0; i < n; i++) {
                first[i] = new PointF(x[i], y[i]);
                if (i < n - 1) {
                    second[i] = new PointF(2 * knots[i + 1].x - x[i + 1], 2 * knots[i + 1].y - y[i + 1]);
                } else {
                    second[i] = new PointF((knots[n].x + x[n - 1]) / 2, (knots[n].y + y[n - 1]) / 2);
                }
            }
        }
        controls[0] = first;
        controls[1] = second;
        return true;
    }

    /**
     * Solves the tridiagonal system (diagonal 2, 4, ..., 4, 3.5; off-diagonals 1) for one
     * coordinate of the first control points.
     */
    private static float[] solve(float[] rhs) {
        int n = rhs.length;
        float[] x = new float[n];
        float[] tmp = new float[n];
        float b = 2.0f;
        x[0] = rhs[0] / b;
        for (int i = 1; i < n; i++) {
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4.0f : 3.5f) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }
        for (int i = 1; i < n; i++) {
            x[n - i - 1] -= tmp[n - i] * x[n - i];
        }
        return x;
    }
}
