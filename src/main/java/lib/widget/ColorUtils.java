package lib.widget;

import android.graphics.Color;

/**
 * Colour helpers of the pickers: whether black or white reads better on a colour, and parsing
 * typed colours.
 */
final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * true when the colour's luminance is above one half, so black text or strokes read on it.
     */
    static boolean isLightColor(int r, int g, int b) {
        return 0.299 * r + 0.587 * g + 0.114 * b > 127.5;
    }

    static boolean isLightColor(int color) {
        return isLightColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    static boolean isLightHsv(float[] hsv) {
        return isLightColor(Color.HSVToColor(hsv));
    }

    /**
     * The fully saturated, full value colour of a hue (0..359).
     */
    static boolean isLightHue(int hue) {
        return isLightHsv(new float[]{hue, 1f, 1f});
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" (the '#' may be left out); throws IllegalArgumentException on
     * other text.
     */
    static int parseColor(String text) {
        return Color.parseColor(text.startsWith("#") ? text : "#" + text);
    }
}
