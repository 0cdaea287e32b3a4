/*
 * Builds SVG-style path data text: moveTo writes absolute coordinates, while lineTo and quadTo
 * write offsets from a tracked current point. Every number is truncated to two decimals first.
 * toPath parses the text with PathDataParser and falls back to an empty Path. setPath can recover
 * the current point from the end of the last contour, and scale multiplies every number in the
 * text along with the current point.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathBuilder {
    private final StringBuilder buffer = new StringBuilder();
    /**
     * The current point, kept equal to where the written commands end after truncation.
     */
    private float currentX, currentY;

    public PathBuilder(PathBuilder src) {
        buffer.delete(0, buffer.length());
        buffer.append(src.toString());
        currentX = src.currentX;
        currentY = src.currentY;
    }

    public PathBuilder() {
    }

    // Truncates to two decimals.
    private static String fix(float value) {
        // Truncation is toward zero: 1.239 becomes 1.23 and -1.239 becomes -1.23. Float.toString
        // may emit exponent notation for large values.
        return Float.toString((int)(value * 100) / 100f);
    }

    /**
     * Without enablePoint, or when the text does not parse, the current point is reset to the
     * origin.
     */
    public void setPath(String path, boolean enablePoint) {
        buffer.delete(0, buffer.length());
        buffer.append(path);
        if (enablePoint) {
            Path p = PathDataParser.parsePath(path);
            if (p != null) {
                PathMeasure pm = new PathMeasure(p, false);
                float[] coordinates = new float[2];
                // Step through every contour so the current point is the end of the last one.
                do {
                    pm.getPosTan(pm.getLength(), coordinates, null);
                } while (pm.nextContour());
                currentX = coordinates[0];
                currentY = coordinates[1];
            } else {
                currentX = 0f;
                currentY = 0f;
            }
        } else {
            currentX = 0f;
            currentY = 0f;
        }
    }

    public void clear() {
        // Leaves the current point unchanged, so a following lineTo is relative to the old point
        // unless moveTo comes first.
        buffer.delete(0, buffer.length());
    }

    public void moveTo(float x, float y) {
        String fx = fix(x);
        String fy = fix(y);
        currentX = Float.parseFloat(fx);
        currentY = Float.parseFloat(fy);
        buffer.append('M');
        buffer.append(fx);
        buffer.append(',');
        buffer.append(fy);
    }

    public void lineTo(float x, float y) {
        String fx = fix(x - currentX);
        String fy = fix(y - currentY);
        // Advancing by the truncated offset keeps the current point where the parser will land, so
        // truncation error does not accumulate over successive segments.
        currentX += Float.parseFloat(fx);
        currentY += Float.parseFloat(fy);
        buffer.append('l');
        buffer.append(fx);
        buffer.append(',');
        buffer.append(fy);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        String fx1 = fix(x1 - currentX);
        String fy1 = fix(y1 - currentY);
        String fx2 = fix(x2 - currentX);
        String fy2 = fix(y2 - currentY);
        // The control point is also relative to the start point, not to the end point.
        currentX += Float.parseFloat(fx2);
        currentY += Float.parseFloat(fy2);
        buffer.append('q');
        buffer.append(fx1);
        buffer.append(',');
        buffer.append(fy1);
        buffer.append(',');
        buffer.append(fx2);
        buffer.append(',');
        buffer.append(fy2);
    }

    /**
     * Every number in the text is a coordinate or an offset from one, so each is scaled alike.
     */
    public void scale(float ratio) {
        // The optional exponent group matches Float.toString output such as 1.0E7. Example:
        // "M10,5l-2.5,3" with ratio 2 becomes "M20.0,10.0l-5.0,6.0", and the command letters stay
        // as they were.
        Matcher number = Pattern.compile("-?[0-9.]+(E-?[0-9]+)?").matcher(buffer.toString());
        StringBuffer scaled = new StringBuffer();
        while (number.find()) {
            number.appendReplacement(scaled, Float.toString(Float.parseFloat(number.group()) * ratio));
        }
        buffer.replace(0, buffer.length(), number.appendTail(scaled).toString());
        currentX *= ratio;
        currentY *= ratio;
    }

    public Path toPath() {
        Path p = PathDataParser.parsePath(buffer.toString());
        if (p == null) p = new Path();
        return p;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
