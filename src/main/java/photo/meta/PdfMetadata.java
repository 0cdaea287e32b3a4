/*
 * Keeps an ordered list of registry metadata fields, a creator string and an enabled flag, and
 * renders them either as the body of a PDF Info dictionary or as serialized XMP bytes. Both
 * renderers build a TimeContext from the caller's calendar with millis set to 0 and pass it to
 * each field for formatting. They always add a producer entry and, when the calendar yields a
 * date, creation and modification dates, even when the object is disabled or null. Field values
 * come in by name through applyDocument, and the per-field settings values, creator and flag
 * round-trip through encodeSettings and decodeSettings.
 */
package photo.meta;

import logging.Logger;
import androidx.collection.ArrayMap;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;
import app.packed.KeyValueCodec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PdfMetadata {

    /**
     * Holds FieldRegistry.MetadataField objects in output order, with any field named "Title"
     * moved to the front.
     */
    private final ArrayList entries = new ArrayList();
    private String creator;
    private boolean enabled;

    public PdfMetadata() {
        ArrayList metadataFields = FieldRegistry.getAllFields();
        for (int i = 0; i < metadataFields.size(); i++) {
            FieldRegistry.MetadataField field = (FieldRegistry.MetadataField) metadataFields.get(i);
            if ("Title".equals(field.getName())) {
                // Inserting at index 0 makes Title come first in both renderers. If several fields
                // shared that name, the later one would end up ahead.
                entries.add(0, field);
            } else {
                entries.add(field);
            }
        }
        creator = "";
        enabled = false;
    }

    /**
     * Returns Info dictionary entries as concatenated "/Key(value)" pairs with no enclosing "<<"
     * and ">>". Fields without a PDF key or with an empty formatted value are skipped. Keywords
     * are normalized first and dropped if nothing remains.
     */
    public static String toInfoString(PdfMetadata meta, Calendar calendar) {
        StringBuilder b = new StringBuilder();
        if (meta != null && meta.isEnabled()) {
            TimeContext timeCoontext = new TimeContext();
            timeCoontext.setCalendar(calendar);
            timeCoontext.setMillis(0L);
            for (int i = 0; i < meta.entries.size(); i++) {
                FieldRegistry.MetadataField field = (FieldRegistry.MetadataField) meta.entries.get(i);
                String name = field.getName();
                String value = field.formatValue(timeCoontext);
                String pdfKey = field.getPdfKey();
                if (pdfKey != null) {
                    if (!value.isEmpty()) {
                        if ("Keywords".equals(name)) {
                            value = normalizeKeywords(value);
                            if (!value.isEmpty()) {
                                b.append('/').append(pdfKey).append(PdfStrings.toPdfString(value));
                            }
                        } else {
                            b.append('/').append(pdfKey).append(PdfStrings.toPdfString(value));
                        }
                    }
                }
            }

            if (!meta.creator.isEmpty()) {
                b.append("/Creator").append(PdfStrings.toPdfString(meta.creator));
            }
        }

        // This literal is appended raw rather than through PdfStrings.toPdfString, so its
        // parentheses are escaped by hand.
        b.append("/Producer").append("(Photo Editor \\(Sample Studio\\) 11.4)");

        // One date string serves both CreationDate and ModDate. A null date omits both.
        String date = PdfDates.toInfoDate(calendar);
        if (date != null) {
            String dataStr = PdfStrings.toPdfString(date);
            b.append("/CreationDate").append(dataStr);
            b.append("/ModDate").append(dataStr);
        }

        return b.toString();
    }

    /**
     * Returns null as soon as any XMP write or the final serialization throws, and also when
     * Preference.writeField reports a negative result. A partial packet is never returned.
     */
    public static byte[] toXmpBytes(PdfMetadata meta, String version, Calendar calendar) {
        XMPMeta doc = XMPMetaFactory.create();
        if (meta != null && meta.isEnabled()) {
            TimeContext timeCoontext = new TimeContext();
            timeCoontext.setCalendar(calendar);
            timeCoontext.setMillis(0L);
            for (int i = 0; i < meta.entries.size(); i++) {
                FieldRegistry.MetadataField field = (FieldRegistry.MetadataField) meta.entries.get(i);
                String name = field.getName();
                String value;
                // Keywords are handled here under the PDF namespace, using formatXmp plus
                // normalization. Every other field is delegated to Preference.writeField.
                if ("Keywords".equals(name)) {
                    value = field.formatXmp(timeCoontext);
                    value = normalizeKeywords(value);
                    if (value.length() > 0) {
                        try {
                            doc.setProperty("http://ns.adobe.com/pdf/1.3/", "Keywords", value);
                        } catch (Exception e) {
                            Logger.error(e);
                            return null;
                        }
                    }
                } else if (Preference.writeField(doc, field, timeCoontext) < 0) {
                    return null;
                }
            }

            try {
                if (!meta.creator.isEmpty()) {
                    doc.setProperty("http://ns.adobe.com/xap/1.0/", "CreatorTool", meta.creator);
                }
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        }

        // PDFVersion and Producer are written whether or not the metadata is enabled.
        try {
            doc.setProperty("http://ns.adobe.com/pdf/1.3/", "PDFVersion", version);
            doc.setProperty("http://ns.adobe.com/pdf/1.3/", "Producer", "Photo Editor (Sample Studio) 11.4");
            String date = PdfDates.toXmpDate(calendar);
            if (date != null) {
                doc.setProperty("http://ns.adobe.com/xap/1.0/", "CreateDate", date);
                doc.setProperty("http://ns.adobe.com/xap/1.0/", "ModifyDate", date);
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }

        try {
            return Preference.serialize(doc, null);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Splits on comma, semicolon or newline, trims each part, drops empty parts and joins the rest
     * with commas. For example, " a; ;b\nc," becomes "a,b,c". An input with no non-blank parts
     * yields "".
     */
    private static String normalizeKeywords(String keywords) {
        String[] keywordsSp = keywords.split("[,;\n]");
        int fi = 0;

        // Compacts in place. The write index fi never passes i, so entries not yet read are never
        // overwritten.
        for (int i = 0; i < keywordsSp.length; i++) {
            keywordsSp[i] = keywordsSp[i].trim();
            if (keywordsSp[i].length() > 0) {
                keywordsSp[fi++] = keywordsSp[i];
            }
        }

        if (fi > 0) {
            StringBuilder b = new StringBuilder();

            for (int i = 0; i < fi; i++) {
                if (i > 0) {
                    b.append(',');
                }

                b.append(keywordsSp[i]);
            }

            return b.toString();
        } else {
            return "";
        }
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Equivalent to applying the registry with an empty creator and metadata disabled.
     */
    public void loadFrom(FieldRegistry fields) {
        this.applyDocument(fields, null, false);
    }

    /**
     * Copies each registry field's value into the entry with the same name, setting both the live
     * value and the settings value. Entries whose name is absent get null. Among duplicate
     * registry names, the last one wins.
     */
    public void applyDocument(FieldRegistry fields, String creator, boolean enabled) {
        ArrayMap mappedFields = new ArrayMap();
        List<FieldRegistry.MetadataField> fieldsList = fields.getFields();

        for (int i = 0; i < fieldsList.size(); i++) {
            FieldRegistry.MetadataField field = fieldsList.get(i);
            mappedFields.put(field.getName(), field.getValue());
        }

        for (int i = 0; i < entries.size(); i++) {
            FieldRegistry.MetadataField entryField = (FieldRegistry.MetadataField) this.entries.get(i);
            String value = (String) mappedFields.get(entryField.getName());
            entryField.setValue(value);
            entryField.setSettingsValue(value);
        }

        if (creator == null) {
            creator = "";
        }

        this.creator = creator;
        this.enabled = enabled;
    }

    /**
     * Restores only the settings values, not the live values. Missing keys leave null. Metadata is
     * enabled only when "_enabled" is exactly "1".
     */
    public void decodeSettings(String settings) {
        Map mappedSettings = KeyValueCodec.decode(settings);

        for (int i = 0; i < entries.size(); i++) {
            FieldRegistry.MetadataField entryField = (FieldRegistry.MetadataField) entries.get(i);
            entryField.setSettingsValue((String) mappedSettings.get(entryField.getName()));
        }

        String creatorValue = (String) mappedSettings.get("_creator");
        if (creatorValue == null) {
            creatorValue = "";
        }

        this.creator = creatorValue;
        this.enabled = "1".equals(mappedSettings.get("_enabled"));
    }

    /**
     * The reserved "_creator" and "_enabled" keys are put after the fields, so they override any
     * field with the same name.
     */
    public String encodeSettings() {
        Map mappedSettings = new ArrayMap();

        for (int i = 0; i < entries.size(); i++) {
            FieldRegistry.MetadataField entryField = (FieldRegistry.MetadataField) this.entries.get(i);
            mappedSettings.put(entryField.getName(), entryField.getSettingsValue());
        }

        mappedSettings.put("_creator", this.creator);
        mappedSettings.put("_enabled", this.enabled ? "1" : "0");
        return KeyValueCodec.encode(mappedSettings);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
