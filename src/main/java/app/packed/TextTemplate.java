package app.packed;

import java.util.HashMap;
import java.util.Map;

/**
 * A text with {#name#} tags, filled in from named values. A tag without a value stays as it is.
 */
public class TextTemplate {
    private final String text;
    private final HashMap<String, String> values = new HashMap<>();

    public TextTemplate(String text) {
        this.text = text != null ? text : "";
    }

    public void put(String name, String value) {
        values.put(name, value);
    }

    /**
     * Adds every entry of the map (tag name to text); null adds none.
     */
    public void setValues(Map map) {
        if (map != null) {
            for (Object e : map.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                values.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    public String format() {
        StringBuilder out = new StringBuilder(text.length());
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf("{#", pos);
            int end = start >= 0 ? text.indexOf("#}", start + 2) : -1;
            if (end < 0) {
                break;
            }
            String value = values.get(text.substring(start + 2, end));
            out.append(text, pos, start).append(value != null ? value : text.substring(start, end + 2));
            pos = end + 2;
        }
        return out.append(text.substring(pos)).toString();
    }
}
