package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a PDF's structure for the tests: the cross-reference table and the objects.
 */
public class PdfCheck {
    public final String text;

    /**
     * Checks that startxref leads to the table, each of whose entries points at its object, and
     * that the trailer's /Size counts them.
     */
    public PdfCheck(byte[] pdf) {
        text = new String(pdf, StandardCharsets.ISO_8859_1);
        Matcher start = Pattern.compile("startxref\r\n(\\d+)\r\n%%EOF\r\n$").matcher(text);
        assertTrue(start.find());
        int xref = Integer.parseInt(start.group(1));
        Matcher table = Pattern.compile("xref\r\n0 (\\d+)\r\n").matcher(text);
        assertTrue(table.find(xref) && table.start() == xref);
        int size = Integer.parseInt(table.group(1));
        for (int i = 0; i < size; i++) {
            String entry = text.substring(table.end() + 20 * i, table.end() + 20 * (i + 1));
            if (i == 0) {
                assertEquals("0000000000 65535 f\r\n", entry);
            } else {
                int offset = Integer.parseInt(entry.substring(0, 10));
                assertTrue("object " + i, text.startsWith(i + " 0 obj\r\n", offset));
            }
        }
        assertTrue(text.contains("trailer\r\n<</Root " + (size - 1) + " 0 R/Size " + size + "/Info "));
    }

    /**
     * The text of object id, from its header to its endobj.
     */
    public String object(int id) {
        int start = text.indexOf("\r\n" + id + " 0 obj\r\n") + 2;
        return text.substring(start, text.indexOf("endobj", start));
    }

    /**
     * The id the first "key n 0 R" of the text refers to.
     */
    public static int ref(String text, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + " ?(\\d+) 0 R").matcher(text);
        assertTrue(key, m.find());
        return Integer.parseInt(m.group(1));
    }
}
