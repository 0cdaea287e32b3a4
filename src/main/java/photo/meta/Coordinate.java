package photo.meta;

import android.util.Rational;
import app.packed.FormatUtils;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a geographic latitude and longitude pair and provides parsing and
 * EXIF GPS formatting helpers.
 */
public class Coordinate {

    /**
     * Holds the same four values as getVersionString, so change both together. getVersionBytes
     * returns this array itself, so callers must not write into it.
     */
    private static final byte[] VERSION_BYTES = {2, 0, 0, 0};
    /**
     * All four patterns are anchored and case-insensitive, so hemisphere letters may be lowercase
     * and any extra text rejects the input. Each of the lettered forms holds two values that each
     * end in a hemisphere letter, and parse decides which value is latitude.
     */
    private static final Pattern DMS_PATTERN = Pattern.compile("^(\\d{1,3})\\s*[°d ]\\s*([0-6]?\\d)\\s*['′m ]\\s*([0-6]?\\d(?:[.]\\d+)?)\\s*(?:\"|''|″|s)?\\s*([NSEW])\\s*[ ,]?\\s*(\\d{1,3})\\s*[°d ]\\s*([0-6]?\\d)\\s*['′m ]\\s*([0-6]?\\d(?:[.]\\d+)?)\\s*(?:\"|''|″|s)?\\s*([NSEW])$", Pattern.CASE_INSENSITIVE);
    private static final Pattern DM_PATTERN = Pattern.compile("^(\\d{1,3})\\s*[°d ]\\s*([0-6]?\\d(?:[.]\\d+)?)\\s*['′m ]?\\s*([NSEW])\\s*[ ,]?\\s*(\\d{1,3})\\s*[°d ]\\s*([0-6]?\\d(?:[.]\\d+)?)\\s*['′m ]?\\s*([NSEW])$", Pattern.CASE_INSENSITIVE);
    private static final Pattern DD_PATTERN = Pattern.compile("^(\\d{1,3}(?:[.]\\d+)?)\\s*[°d ]?\\s*([NSEW])\\s*[ ,]?\\s*(\\d{1,3}(?:[.]\\d+)?)\\s*[°d ]?\\s*([NSEW])$", Pattern.CASE_INSENSITIVE);
    /**
     * This is the only form that carries signs. The first number is latitude and the second is
     * longitude, split by a comma or whitespace, e.g. "-33.8688, 151.2093".
     */
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("^([+\\-]?\\d{1,3}(?:[.]\\d+)?)\\s*[ ,]\\s*([+\\-]?\\d{1,3}(?:[.]\\d+)?)$", Pattern.CASE_INSENSITIVE);

    /**
     * Stored as signed decimal degrees without rounding. Rounding to seven places happens only
     * when the values are read or formatted.
     */
    private double lat;
    private double lon;

    /** Creates a location from signed decimal latitude and longitude values. */
    public Coordinate(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    /** Formats a single value as degrees, minutes, and decimal seconds. */
    private static String toDms(double val, boolean isLat) {
        double[] out = new double[3];
        String s = splitDegrees(val, isLat, true, out);
        int deg = (int) out[0];
        int min = (int) out[1];
        double sec = out[2];
        StringBuilder sb = new StringBuilder();
        // Minutes are zero-padded to two digits and degrees are not. Locale.US keeps the digits
        // ASCII.
        sb.append(String.format(Locale.US, "%d", deg)).append("°");
        sb.append(String.format(Locale.US, "%02d", min)).append("′");
        // Seconds were already rounded to milliseconds by splitDegrees, which matches the three
        // fraction places of this pattern.
        sb.append(FormatUtils.formatPattern(sec, "00.###")).append("″");
        sb.append(s);
        return sb.toString();
    }

    /** Splits a signed decimal degree value into degrees, minutes and seconds and returns the hemisphere label. */
    private static String splitDegrees(double val, boolean isLat, boolean roundMs, double[] out) {
        String hemi;
        // The sign becomes the hemisphere letter and the rest of the method works on the
        // magnitude. Zero counts as N or E.
        if (val >= 0.0) {
            hemi = isLat ? "N" : "E";
        } else {
            hemi = isLat ? "S" : "W";
            val = -val;
        }
        // Rounding to seven places first stops float noise such as 12.4999999999 from splitting as
        // 12°29′59.99…″.
        val = round7(val);
        double sec = val * 3600.0;
        int totalMin;
        // Rounding the total seconds before the minute split lets 59.9996″ carry into the next
        // minute instead of printing as 60.000″.
        if (roundMs) {
            sec = Math.round(sec * 1000.0) / 1000.0;
            totalMin = (int) (sec / 60.0);
            sec = Math.round((sec - totalMin * 60) * 1000.0) / 1000.0;
        } else {
            // sec/36 is degrees × 100, so this re-rounds to 1e-7 degree and leaves seconds as a
            // multiple of 0.00036. The five-place rounding after the split matches the 1/100000
            // denominator used in toRationalDms.
            sec = Math.round(sec / 36.0 * 100000.0) * 36.0 / 100000.0;
            totalMin = (int) (sec / 60.0);
            sec = Math.round((sec - totalMin * 60) * 100000.0) / 100000.0;
        }
        // Integer division. For 12.5125, the total is 45045 s and totalMin is 750, so out = {12,
        // 30, 45}.
        out[0] = totalMin / 60;
        out[1] = totalMin % 60;
        out[2] = sec;
        return hemi;
    }

    /** Formats a single value as rational EXIF-style degrees, minutes, and seconds. */
    private static String toRationalDms(double val, boolean isLat, Rational[] out) {
        double[] tmp = new double[3];
        String s = splitDegrees(val, isLat, false, tmp);
        int deg = (int) tmp[0];
        int min = (int) tmp[1];
        // Seconds are carried over 100000, e.g. 45.12345 becomes 4512345/100000. Seconds stay
        // below 60, so the numerator stays below 6,000,000 and fits an int.
        int scaledSec = (int) Math.round(tmp[2] * 100000);
        out[0] = new Rational(deg, 1);
        out[1] = new Rational(min, 1);
        out[2] = new Rational(scaledSec, 100000);
        return s;
    }

    /** Formats a single value as comma-separated degrees, minutes and whole seconds, or decimal minutes when the seconds are fractional. */
    private static String toDegMinFraction(double val, boolean isLat) {
        double[] out = new double[3];
        String s = splitDegrees(val, isLat, false, out);
        int deg = (int) out[0];
        int min = (int) out[1];
        double sec = out[2];
        int secI = (int) sec;

        // Whole seconds give "deg,min,sec" with trailing zero parts dropped: 12.5125 N gives
        // "12,30,45N", 12.5 gives "12,30N" and 12 gives "12N". Fractional seconds are folded into
        // six-place decimal minutes instead.
        if (sec == secI) {
            if (secI == 0) {
                if (min == 0) {
                    return String.format(Locale.US, "%d%s", deg, s);
                } else {
                    return String.format(Locale.US, "%d,%d%s", deg, min, s);
                }
            } else {
                return String.format(Locale.US, "%d,%d,%d%s", deg, min, secI, s);
            }
        } else {
            return String.format(Locale.US, "%d,%.6f%s", deg, min + sec / 60.0, s);
        }
    }

    /** Parses one hemisphere-suffixed coordinate string into a signed decimal value. */
    private static Double parseCoordinate(String ls, boolean isSouthNorth) {
        String[] ss;
        String negHemi = isSouthNorth ? "S" : "W";
        try {
            // Commas split degrees, minutes and seconds, and parts after the third are ignored.
            // The sign comes only from the hemisphere suffix of the last part used, because
            // digitsOnly drops a leading minus.
            ss = ls.split(",");
            if (ss.length >= 3) {
                ss[0] = ss[0].trim();
                ss[1] = ss[1].trim();
                ss[2] = ss[2].trim();
                double sign = ss[2].toUpperCase(Locale.US).endsWith(negHemi) ? -1.0 : 1.0;
                double a = Double.parseDouble(digitsOnly(ss[0]));
                double b = Double.parseDouble(digitsOnly(ss[1]));
                double c = Double.parseDouble(digitsOnly(ss[2]));
                return sign * (a + b / 60.0 + c / 3600.0);
            }
            else if (ss.length >= 2) {
                ss[0] = ss[0].trim();
                ss[1] = ss[1].trim();
                double sign = ss[1].toUpperCase(Locale.US).endsWith(negHemi) ? -1.0 : 1.0;
                double a = Double.parseDouble(digitsOnly(ss[0]));
                double b = Double.parseDouble(digitsOnly(ss[1]));
                return sign * (a + b / 60.0);
            } else if (ss.length >= 1) {
                ss[0] = ss[0].trim();
                double sign = ss[0].toUpperCase(Locale.US).endsWith(negHemi) ? -1.0 : 1.0;
                double v = Double.parseDouble(digitsOnly(ss[0]));
                return sign * (v);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Builds a coordinate from explicit component values and hemisphere labels. */
    public static Coordinate fromParts(double degLat, double minLat, double secLat, String hemiLat, double degLon, double minLon, double secLon, String hemiLon) {
        // Labels are trimmed and case-folded, so " s " counts as south, and a null label throws.
        // Any letter other than the expected pair returns null.
        hemiLat = hemiLat.trim().toUpperCase(Locale.US);
        // Components are summed without checking their own ranges, so 61 minutes is accepted and
        // only the final isValid check applies. Example: 45, 30, 36 gives 45.51.
        double lat = degLat + minLat / 60.0 + secLat / 3600.0;
        if ("S".equals(hemiLat)) {
            lat = -lat;
        } else if (!"N".equals(hemiLat)) {
            return null;
        }
        hemiLon = hemiLon.trim().toUpperCase(Locale.US);
        double lon = degLon + minLon / 60.0 + secLon / 3600.0;
        if ("W".equals(hemiLon)) {
            lon = -lon;
        } else if (!"E".equals(hemiLon)) {
            return null;
        }
        Coordinate res = new Coordinate(lat, lon);
        if (!res.isValid()) {
            return null;
        }
        return res;
    }

    /** Parses decimal, degree-minute-second, degree-minute, and degree formatted coordinate text. */
    public static Coordinate parse(String text) {
        if (text == null ) return null;
        text = text.trim();
        if (text.isEmpty()) return null;

        try {
            Matcher m = DECIMAL_PATTERN.matcher(text);
            // The first number is taken as latitude. A value outside the valid range gives null
            // rather than being clamped.
            if (m.find()) {
                double lat = Double.parseDouble(m.group(1));
                double lon = Double.parseDouble(m.group(2));
                Coordinate res = new Coordinate(lat, lon);
                return res.isValid() ? res : null;
            }

            m = DMS_PATTERN.matcher(text);
            if (m.find()) {
                double degA = Double.parseDouble(m.group(1));
                double minA = Double.parseDouble(m.group(2));
                double secA = Double.parseDouble(m.group(3));
                String hemiA = m.group(4);
                double degB = Double.parseDouble(m.group(5));
                double minB = Double.parseDouble(m.group(6));
                double secB = Double.parseDouble(m.group(7));
                String hemiB = m.group(8);
                // Exactly one of the two values must carry N or S, and that value is latitude
                // whichever comes first, so "12°E 45°N" works too. Two latitude labels or two
                // longitude labels return null.
                if (isHemisphereLabel(hemiA) && !isHemisphereLabel(hemiB)) {
                    return fromParts(degA, minA, secA, hemiA, degB, minB, secB, hemiB);
                } else if (isHemisphereLabel(hemiB) && !isHemisphereLabel(hemiA)) {
                    return fromParts(degB, minB, secB, hemiB, degA, minA, secA, hemiA);
                }
                return null;
            }

            m = DM_PATTERN.matcher(text);
            if (m.find()) {
                double degA = Double.parseDouble(m.group(1));
                double minA = Double.parseDouble(m.group(2));
                String hemiA = m.group(3);
                double degB = Double.parseDouble(m.group(4));
                double minB = Double.parseDouble(m.group(5));
                String hemiB = m.group(6);
                if (isHemisphereLabel(hemiA) && !isHemisphereLabel(hemiB)) {
                    return fromParts(degA, minA, 0, hemiA, degB, minB, 0, hemiB);
                } else if (isHemisphereLabel(hemiB) && !isHemisphereLabel(hemiA)) {
                    return fromParts(degB, minB, 0, hemiB, degA, minA, 0, hemiA);
                }
                return null;
            }

            m = DD_PATTERN.matcher(text);
            if (m.find()) {
                double degA = Double.parseDouble(m.group(1));
                String hemiA = m.group(2);
                double degB = Double.parseDouble(m.group(3));
                String hemiB = m.group(4);
                if (isHemisphereLabel(hemiA) && !isHemisphereLabel(hemiB)) {
                    return fromParts(degA, 0, 0, hemiA, degB, 0, 0, hemiB);
                } else if (isHemisphereLabel(hemiB) && !isHemisphereLabel(hemiA)) {
                    return fromParts(degB, 0, 0, hemiB, degA, 0, 0, hemiA);
                }
                return null;
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Parses separate latitude and longitude strings into a single coordinate. */
    public static Coordinate parseLatLon(String latStr, String lonStr) {
        if (latStr != null && lonStr != null) {
            Double lat = parseCoordinate(latStr, true);
            Double lon = parseCoordinate(lonStr, false);
            if (lat != null && lon != null) {
                Coordinate res = new Coordinate(lat, lon);
                return res.isValid() ? res : null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /** Keeps only decimal digits and dots so mixed numeric strings can be parsed. */
    private static String digitsOnly(String s) {
        String res = "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Keeps only ASCII digits and dots, so signs, letters and degree marks vanish: "45.5N"
            // becomes "45.5".
            if (c != '.' && (c < '0' || c > '9')) continue;
            res += c;
        }
        return res;
    }

    /** Rounds to seven decimal places so all output uses a consistent precision. */
    private static double round7(double val) {
        // Example: 12.345678949 becomes 12.3456789.
        return Math.round(val * 10000000) / 10000000.0;
    }

    /** Returns true when the provided label is a latitude hemisphere marker (N or S). */
    private static boolean isHemisphereLabel(String hemi) {
        // Case is ignored. E, W and any other text give false.
        hemi = hemi.toUpperCase(Locale.US);
        return "N".equals(hemi) || "S".equals(hemi);
    }

    /** Formats the coordinate as signed decimal latitude and longitude. */
    public String toDecimalString() {
        StringBuilder b = new StringBuilder();
        b.append(FormatUtils.formatNumber(round7(lat), 0, 7)).append(", ");
        b.append(FormatUtils.formatNumber(round7(lon), 0, 7));
        return b.toString();
    }

    /** Formats the coordinate using degree, minute and second notation with hemisphere letters. */
    public String toDmsString() {
        StringBuilder b = new StringBuilder();
        b.append(toDms(lat, true)).append(" ");
        b.append(toDms(lon, false));
        return b.toString();
    }


    /** Returns the version bytes. */
    public byte[] getVersionBytes() {
        return VERSION_BYTES;
    }

    /** Returns latitude rounded to seven decimal places. */
    public double getLatitude() {
        return round7(lat);
    }

    /** Encodes latitude as EXIF rational degree, minute, and second components. */
    public String latitudeRational(Rational[] out) {
        return toRationalDms(lat, true, out);
    }

    /** Returns longitude rounded to seven decimal places. */
    public double getLongitude() {
        return round7(lon);
    }

    /** Encodes longitude as EXIF rational degree, minute, and second components. */
    public String longitudeRational(Rational[] out) {
        return toRationalDms(lon, false, out);
    }

    /** Formats latitude with degrees and minutes plus an optional seconds part. */
    public String toDegMinLatitude() {
        return toDegMinFraction(lat, true);
    }

    /** Formats longitude with degrees and minutes plus an optional seconds part. */
    public String toDegMinLongitude() {
        return toDegMinFraction(lon, false);
    }

    /** Returns the version as a dotted string. */
    public String getVersionString() {
        return "2.0.0.0";
    }

    /** Checks that latitude and longitude are not NaN and within standard Earth coordinate ranges. */
    public boolean isValid() {
        // Bounds are inclusive, so ±90 and ±180 pass. Infinite values fail the range test.
        return !Double.isNaN(lat) && lat >= -90 && lat <= 90 && !Double.isNaN(lon) && lon >= -180 && lon <= 180;
    }

    /** Updates the backing latitude and longitude values in decimal degrees. */
    public Coordinate setLocation(double lat, double lon) {
        // No validation happens here. Returns this so calls can be chained.
        this.lat = lat;
        this.lon = lon;
        return this;
    }
}
