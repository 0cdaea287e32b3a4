/*
 * Fills a PdfMetadata's fields and round-trips them through the encoded settings. It then checks
 * the Info dictionary text and the XMP packet built for a fixed date, and finally that disabling
 * the metadata drops the properties.
 */
package photo.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PdfMetadataTest {
    private static final String DC = "http://purl.org/dc/elements/1.1/";

    @Test
    public void propertiesGoToTheInfoDictionaryAndXmp() throws Exception {
        PdfMetadata edited = new PdfMetadata();
        List entries = edited.getEntries();
        // Values are set in entry order. The assertions show that the first, second, fourth and
        // fifth are title, author, keywords and rights; the third gets null and appears in no
        // assertion.
        String[] values = {"Holiday {#yyyy#}", "Ann", null, "a; b,,\nc", "(c) me"};
        for (int i = 0; i < values.length; i++) {
            ((FieldRegistry.MetadataField) entries.get(i)).setSettingsValue(values[i]);
        }
        edited.setEnabled(true);
        PdfMetadata meta = new PdfMetadata();
        // Decoding into a new object checks that the values survive encodeSettings.
        meta.decodeSettings(edited.encodeSettings());
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"));
        // clear() zeroes the milliseconds and other fields so the date formats exactly, and the
        // GMT+02:00 zone gives the +02'00' offset.
        date.clear();
        date.set(2024, Calendar.MAY, 31, 13, 45, 0);

        // {#yyyy#} takes its year from the date. The keyword text is split on semicolons, commas
        // and newlines, and the empty parts are dropped. Parentheses in the producer name are
        // escaped with backslashes.
        assertEquals("/Title(Holiday 2024)/Author(Ann)/Keywords(a,b,c)/Producer(Photo Editor \\(Sample Studio\\) 11.4)"
                + "/CreationDate(D:20240531134500+02'00')/ModDate(D:20240531134500+02'00')", PdfMetadata.toInfoString(meta, date));
        XMPMeta xmp = XMPMetaFactory.parseFromBuffer(PdfMetadata.toXmpBytes(meta, "1.7", date));
        assertEquals("Holiday 2024", xmp.getLocalizedText(DC, "title", "", "x-default").getValue());
        assertEquals("Ann", xmp.getArrayItem(DC, "creator", 1).getValue());
        assertEquals("(c) me", xmp.getLocalizedText(DC, "rights", "", "x-default").getValue());
        assertEquals("a,b,c", xmp.getPropertyString("http://ns.adobe.com/pdf/1.3/", "Keywords"));
        assertEquals("1.7", xmp.getPropertyString("http://ns.adobe.com/pdf/1.3/", "PDFVersion"));
        assertEquals("2024-05-31T13:45:00+02:00", xmp.getPropertyString("http://ns.adobe.com/xap/1.0/", "CreateDate"));

        meta.setEnabled(false);
        assertFalse(PdfMetadata.toInfoString(meta, date).contains("/Title"));
    }
}
