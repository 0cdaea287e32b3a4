package app.packed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting for labels, the same in every locale (digits and '.' of Locale.US).
 */
public final class FormatUtils {
    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    private FormatUtils() {
    }

    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    /**
     * With between minFraction and maxFraction digits after the point, e.g. (2.5, 0, 2) gives
     * "2.5" and (2, 1, 2) gives "2.0".
     */
    public static String formatNumber(double value, int minFraction, int maxFraction) {
        DecimalFormat format = new DecimalFormat("0", SYMBOLS);
        format.setMinimumFractionDigits(minFraction);
        format.setMaximumFractionDigits(maxFraction);
        String text = format.format(value);
        return text.equals("-0") ? "0" : text;
    }

    /**
     * With up to three digits after the point.
     */
    public static String formatNumber(double value) {
        return formatNumber(value, 0, 3);
    }

    /**
     * A DecimalFormat pattern, e.g. "00.###".
     */
    public static String formatPattern(double value, String pattern) {
        return new DecimalFormat(pattern, SYMBOLS).format(value);
    }

    /**
     * Two numbers as "a × b", e.g. a width and a height.
     */
    public static String formatPair(double a, double b, int minFraction, int maxFraction) {
        return formatNumber(a, minFraction, maxFraction) + " × " + formatNumber(b, minFraction, maxFraction);
    }
}
