package app.packed;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map of strings as one line of text: "key=value" entries joined by '&', in key order, with
 * '%', '&', '=' and line breaks in keys and values escaped as %25, %26, %3D, %0A and %0D, so a
 * value may itself be an encoded map.
 */
public final class KeyValueCodec {
    private KeyValueCodec() {
    }

    public static String encode(Map map) {
        StringBuilder out = new StringBuilder();
        appendTo(map, out, "&");
        return out.toString();
    }

    /**
     * Appends the entries in key order, separated by separator ("&", or "\n" for one entry a
     * line).
     */
    public static void appendTo(Map map, StringBuilder out, String separator) {
        boolean first = true;
        for (Object e : new TreeMap<Object, Object>(map).entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (!first) {
                out.append(separator);
            }
            first = false;
            out.append(escape(String.valueOf(entry.getKey()))).append('=')
                    .append(escape(entry.getValue() != null ? String.valueOf(entry.getValue()) : ""));
        }
    }

    public static HashMap decode(String text) {
        HashMap map = new HashMap();
        decode(text, map);
        return map;
    }

    /**
     * Puts the entries of the text (separated by '&' or line breaks) into the map.
     */
    public static void decode(String text, Map map) {
        if (text == null) {
            return;
        }
        for (String entry : text.split("[&\n]")) {
            if (entry.isEmpty()) {
                continue;
            }
            int eq = entry.indexOf('=');
            String key = eq >= 0 ? entry.substring(0, eq) : entry;
            String value = eq >= 0 ? entry.substring(eq + 1) : "";
            map.put(unescape(key), unescape(value));
        }
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '%': out.append("%25"); break;
                case '&': out.append("%26"); break;
                case '=': out.append("%3D"); break;
                case '\n': out.append("%0A"); break;
                case '\r': out.append("%0D"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
