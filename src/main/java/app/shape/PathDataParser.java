package app.shape;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * SVG path data to a Path, through androidx's PathParser.
 */
final class PathDataParser {
    private PathDataParser() {
    }

    /**
     * The path of the data, or null when the data is null or can't be parsed.
     */
    static Path parsePath(String data) {
        if (data == null) {
            return null;
        }
        try {
            return PathParser.createPathFromPathData(data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
