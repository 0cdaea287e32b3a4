package app.geometry;

import android.graphics.PointF;

/**
 * Point-in-polygon and segment intersection tests.
 */
public final class PolygonUtil {
    private PolygonUtil() {
    }

    /**
     * Even-odd test of (x, y) against the polygon of the points. The polygon may be given open
     * or closed (last point equal to the first).
     */
    public static boolean containsPoint(float x, float y, PointF[] points) {
        boolean inside = false;
        int count = points.length;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            PointF a = points[i];
            PointF b = points[j];
            if ((a.y > y) != (b.y > y)
                && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Whether the segments (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4) cross; the crossing point goes to
     * out. Parallel segments do not cross.
     */
    public static boolean intersectSegments(float x1, float y1, float x2, float y2,
        float x3, float y3, float x4, float y4, PointF out) {
        float d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        if (d == 0f) {
            return false;
        }
        float t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
        float u = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) / d;
        if (t < 0f || t > 1f || u < 0f || u > 1f) {
            return false;
        }
        out.set(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
        return true;
    }
}
