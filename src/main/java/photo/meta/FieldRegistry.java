package photo.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * The document metadata fields, each with its key in a PDF's document information (none for a
 * field kept only in XMP) and its XMP property. An instance holds one document's fields.
 */
public class FieldRegistry {
    /** XMP kinds: a plain text, a text with language alternatives, an ordered list. */
    public static final int XMP_TEXT = 0;
    public static final int XMP_LANG_ALT = 1;
    public static final int XMP_SEQ = 2;

    static final String NS_DC = "http://purl.org/dc/elements/1.1/";
    static final String NS_PDF = "http://ns.adobe.com/pdf/1.3/";

    private final ArrayList<MetadataField> fields = getAllFields();

    /**
     * A new field of each kind, in the order they are written.
     */
    public static ArrayList<MetadataField> getAllFields() {
        ArrayList<MetadataField> list = new ArrayList<>();
        list.add(new MetadataField("Title", "Title", NS_DC, "title", XMP_LANG_ALT));
        list.add(new MetadataField("Author", "Author", NS_DC, "creator", XMP_SEQ));
        list.add(new MetadataField("Subject", "Subject", NS_DC, "description", XMP_LANG_ALT));
        list.add(new MetadataField("Keywords", "Keywords", NS_PDF, "Keywords", XMP_TEXT));
        list.add(new MetadataField("Copyright", null, NS_DC, "rights", XMP_LANG_ALT));
        return list;
    }

    public List<MetadataField> getFields() {
        return fields;
    }

    /**
     * One field: the document's value and the value kept in the settings, which is the one
     * written.
     */
    public static class MetadataField {
        private final String name;
        private final String pdfKey;
        private final String xmpNamespace;
        private final String xmpName;
        private final int xmpKind;
        private String value;
        private String settingsValue;

        MetadataField(String name, String pdfKey, String xmpNamespace, String xmpName, int xmpKind) {
            this.name = name;
            this.pdfKey = pdfKey;
            this.xmpNamespace = xmpNamespace;
            this.xmpName = xmpName;
            this.xmpKind = xmpKind;
        }

        public String getName() {
            return name;
        }

        /**
         * The key in the document information, or null when the field is kept only in XMP.
         */
        public String getPdfKey() {
            return pdfKey;
        }

        public String getXmpNamespace() {
            return xmpNamespace;
        }

        public String getXmpName() {
            return xmpName;
        }

        public int getXmpKind() {
            return xmpKind;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getSettingsValue() {
            return settingsValue;
        }

        public void setSettingsValue(String settingsValue) {
            this.settingsValue = settingsValue;
        }

        /**
         * The settings value, trimmed, with its time tags filled in from the context; "" when
         * there is none.
         */
        public String formatValue(TimeContext time) {
            return settingsValue != null ? time.format(settingsValue).trim() : "";
        }

        /**
         * The text of the XMP property; the same as formatValue.
         */
        public String formatXmp(TimeContext time) {
            return formatValue(time);
        }
    }
}
