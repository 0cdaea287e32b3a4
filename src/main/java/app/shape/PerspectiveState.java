package app.shape;

import android.graphics.Matrix;
import android.graphics.PointF;

import app.packed.FormatUtils;

/**
 * The four-corner perspective of an item: where its top-left, top-right, bottom-right and
 * bottom-left corners go, as fractions (0..1) of its box. The identity puts each corner on its
 * own place.
 */
public class PerspectiveState {
    private static final float[] IDENTITY = { 0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f };

    /**
     * x, y of the four corners in the order top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] points = IDENTITY.clone();
    private final float[] src = new float[8];
    private final float[] dst = new float[8];
    private Matrix matrix;

    /**
     * True when every corner is on its own place.
     */
    public boolean isIdentity() {
        for (int i = 0; i < 8; i++) {
            if (points[i] != IDENTITY[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The matrix that maps the box (left, top, width, height) onto the quad of the corners.
     * The returned matrix is reused by the next call.
     */
    public Matrix getMatrix(float left, float top, float width, float height) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        for (int i = 0; i < 8; i += 2) {
            src[i] = left + IDENTITY[i] * width;
            src[i + 1] = top + IDENTITY[i + 1] * height;
            dst[i] = left + points[i] * width;
            dst[i + 1] = top + points[i + 1] * height;
        }
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            matrix.reset();
        }
        return matrix;
    }

    /**
     * Copies the four corners into target (four points, top-left first).
     */
    public void copyPointsTo(PointF[] target) {
        for (int i = 0; i < 4; i++) {
            target[i].set(points[i * 2], points[i * 2 + 1]);
        }
    }

    /**
     * Takes the four corners from source (four points, top-left first).
     */
    public void setPoints(PointF[] source) {
        for (int i = 0; i < 4; i++) {
            points[i * 2] = source[i].x;
            points[i * 2 + 1] = source[i].y;
        }
    }

    /**
     * Puts every corner back on its own place.
     */
    public void reset() {
        System.arraycopy(IDENTITY, 0, points, 0, 8);
    }

    /**
     * Makes the corners a copy of other's.
     */
    public void copyFrom(PerspectiveState other) {
        System.arraycopy(other.points, 0, points, 0, 8);
    }

    /**
     * Drops corners that lie outside the box back into it (0..1).
     */
    public void update() {
        for (int i = 0; i < 8; i++) {
            points[i] = Math.min(Math.max(points[i], 0f), 1f);
        }
    }

    /**
     * Frees the cached matrix.
     */
    public void release() {
        matrix = null;
    }

    /**
     * The corners as "x,y,x,y,..." (eight numbers); the identity gives "".
     */
    public String encode() {
        if (isIdentity()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(FormatUtils.formatNumber(points[i], 0, 6));
        }
        return text.toString();
    }

    /**
     * Reads the text of encode; an empty or unreadable text gives the identity.
     */
    public void decode(String text) {
        reset();
        if (text == null || text.isEmpty()) {
            return;
        }
        String[] parts = text.split(",");
        if (parts.length != 8) {
            return;
        }
        float[] values = new float[8];
        try {
            for (int i = 0; i < 8; i++) {
                values[i] = Float.parseFloat(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return;
        }
        System.arraycopy(values, 0, points, 0, 8);
    }
}
