/*
 * Turns Java strings into PDF string tokens. A string containing any character at or above 128
 * becomes a hex string of UTF-16BE bytes prefixed with FEFF. Anything else becomes a parenthesized
 * literal with backslash escapes for special and control characters.
 */
package photo.meta;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class PdfStrings {

    public static String toPdfString(String string) {
        int l = string.length();
        for (int i = 0; i < l; i++) {
            // A single non-ASCII character switches the whole string to hex form. For example, "é"
            // encodes to bytes 00 E9 and yields "<FEFF00E9>".
            if (string.charAt(i) >= 128) {
                byte[] b = string.getBytes(StandardCharsets.UTF_16BE);

                // The capacity allows two hex digits per byte, plus six characters for "<FEFF" and
                // ">".
                StringBuilder sb = new StringBuilder(b.length * 2 + 6);
                sb.append("<FEFF");
                for (int j = 0, lj = b.length; j < lj; j++) {
                    sb.append(String.format(Locale.US, "%02X", b[j] & 0xFF));
                }
                sb.append(">");

                return sb.toString();
            }
        }
        // Every character is below 128 at this point, so the US-ASCII conversion loses nothing.
        byte[] b = string.getBytes(StandardCharsets.US_ASCII);
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xFF;
            switch (c) {
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '(':
                    sb.append("\\(");
                    break;
                case ')':
                    sb.append("\\)");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                default:
                    // Values here never exceed 0x7F, so the else branch covers only control
                    // characters not handled above. For example, 0x01 becomes the octal escape
                    // \001.
                    if (c >= 0x20 && c <= 0x7F) {
                        sb.append((char) c);
                    } else {
                        sb.append('\\');
                        // Writes three octal digits, most significant first.
                        sb.append((char) ((c >> 6 & 0x7) + '0'));
                        sb.append((char) ((c >> 3 & 0x7) + '0'));
                        sb.append((char) ((c & 0x7) + '0'));
                    }
                    break;
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Formats the bytes as a pdf string hex array.
     */
    public static String toHexString(byte[] bytes) {
        // An empty array produces "<>".
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        for (int j = 0, lj = bytes.length; j < lj; j++) {
            sb.append(String.format(Locale.US, "%02X", bytes[j] & 0xFF));
        }
        sb.append(">");
        return sb.toString();
    }
}
