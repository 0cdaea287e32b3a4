/*
 * Builds a Locale from a hyphen-separated tag, taking language and country only.
 */
package platform.compat;

import java.util.Locale;

public abstract class LocaleParser {

    static public Locale parseLocale(String localeStr) {
        String[] parts = localeStr.split("-");
        Locale locale;
        // Example: "en-US" gives language "en" and country "US", "en" gives language only, and a
        // third part is ignored.
        if (parts.length >= 2) {
            locale = new Locale(parts[0], parts[1]);
        } else {
            locale = new Locale(parts[0]);
        }
        return locale;
    }

}
