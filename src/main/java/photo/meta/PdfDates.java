package photo.meta;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dates in the forms of a PDF's document information and of XMP, in the calendar's own zone.
 */
public abstract class PdfDates {
    /**
     * "D:20240531134500+02'00'" (Z for UTC); null for a null calendar.
     */
    public static String toInfoDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return String.format(Locale.US, "D:%tY%<tm%<td%<tH%<tM%<tS", calendar) + zone(calendar, "'") + (offsetMinutes(calendar) != 0 ? "'" : "");
    }

    /**
     * "2024-05-31T13:45:00+02:00" (Z for UTC); null for a null calendar.
     */
    public static String toXmpDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return String.format(Locale.US, "%tFT%<tT", calendar) + zone(calendar, ":");
    }

    private static int offsetMinutes(Calendar calendar) {
        return (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000;
    }

    private static String zone(Calendar calendar, String separator) {
        int minutes = offsetMinutes(calendar);
        if (minutes == 0) {
            return "Z";
        }
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "%c%02d%s%02d", sign, minutes / 60, separator, minutes % 60);
    }
}
