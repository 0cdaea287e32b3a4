package photo.meta;

import java.util.Calendar;
import java.util.Locale;

import app.packed.TextTemplate;

/**
 * The time that metadata values are written for: a calendar (time and zone), or a time in
 * milliseconds in that calendar's zone when one is set (0: none). Values may name it with the
 * tags of the text objects' placeholders: {#date#} (20240531), {#time#} (134500) and {#yyyy#}
 * (2024).
 */
public class TimeContext {
    private Calendar calendar;
    private long millis;

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    /**
     * The text with its time tags filled in; tags stay as they are when there is no time.
     */
    public String format(String text) {
        TextTemplate template = new TextTemplate(text);
        Calendar time = calendar;
        if (millis != 0) {
            time = calendar != null ? (Calendar) calendar.clone() : Calendar.getInstance();
            time.setTimeInMillis(millis);
        }
        if (time != null) {
            template.put("date", String.format(Locale.US, "%tY%<tm%<td", time));
            template.put("time", String.format(Locale.US, "%tH%<tM%<tS", time));
            template.put("yyyy", String.format(Locale.US, "%tY", time));
        }
        return template.format();
    }
}
