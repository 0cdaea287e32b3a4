/*
 * Tests three text helpers. A key-value codec must round-trip a map whose values hold an encoded
 * map and a line break. A tag template must fill only the tags it was given. Number formatting
 * must honour fraction-digit limits and patterns and use a dot as the decimal point.
 */
package app.packed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PackedHelpersTest {
    @Test
    public void keyValueCodecKeepsSeparatorsAndNestedMaps() {
        Map<String, String> inner = new HashMap<>();
        inner.put("a=b", "x&y%z");
        Map<String, String> outer = new HashMap<>();
        // The inner map's encoded text is stored as a plain value of the outer map, so its "=",
        // "&" and "%" must survive a second layer of encoding.
        outer.put("inner", KeyValueCodec.encode(inner));
        outer.put("text", "line1\nline2");
        String text = KeyValueCodec.encode(outer);
        // Encoding the same map twice must give equal text.
        assertEquals(KeyValueCodec.encode(outer), text);
        Map decoded = KeyValueCodec.decode(text);
        assertEquals("line1\nline2", decoded.get("text"));
        // Decoding twice, outer text first and then the inner value, must give back "x&y%z" under
        // the key "a=b".
        assertEquals("x&y%z", KeyValueCodec.decode((String) decoded.get("inner")).get("a=b"));
    }

    @Test
    public void textTemplateFillsKnownTagsOnly() {
        TextTemplate t = new TextTemplate("At most {#max#} of {#other#}");
        t.put("max", "100");
        // A tag with no value put is left in the output exactly as written, braces and hashes
        // included.
        assertEquals("At most 100 of {#other#}", t.format());
    }

    @Test
    public void formatUtilsUsesFractionLimitsAndDotDecimal() {
        // The limits are minimum 0 and maximum 2 fraction digits, so 2.5 keeps its single digit.
        assertEquals("2.5", FormatUtils.formatNumber(2.5, 0, 2));
        // A minimum of one fraction digit makes the whole number 2 print as "2.0".
        assertEquals("2.0", FormatUtils.formatNumber(2, 1, 2));
        // Without limits, 1/3 is cut to three fraction digits.
        assertEquals("0.333", FormatUtils.formatNumber(1.0 / 3));
        // The two values are joined by " × ", and each is formatted with 0 to 1 fraction digits:
        // 12.5 and 3.
        assertEquals("12.5 × 3", FormatUtils.formatPair(12.5f, 3f, 0, 1));
        // The "00" integer part pads 5 to "05", and "###" drops unused fraction digits.
        assertEquals("05.5", FormatUtils.formatPattern(5.5, "00.###"));
    }
}
