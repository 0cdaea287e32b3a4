package photo.meta;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;
import com.adobe.internal.xmp.options.PropertyOptions;
import com.adobe.internal.xmp.options.SerializeOptions;

import logging.Logger;

/**
 * Writes metadata fields into an XMP document and serializes it.
 */
public abstract class Preference {
    /**
     * Sets the field's XMP property to its value: 1 when written, 0 when the value is empty, -1
     * when the toolkit refuses it.
     */
    public static int writeField(XMPMeta doc, FieldRegistry.MetadataField field, TimeContext time) {
        String value = field.formatXmp(time);
        if (value.isEmpty()) {
            return 0;
        }
        try {
            switch (field.getXmpKind()) {
                case FieldRegistry.XMP_LANG_ALT:
                    doc.setLocalizedText(field.getXmpNamespace(), field.getXmpName(), "", "x-default", value);
                    break;
                case FieldRegistry.XMP_SEQ:
                    doc.appendArrayItem(field.getXmpNamespace(), field.getXmpName(), new PropertyOptions().setArrayOrdered(true), value, null);
                    break;
                default:
                    doc.setProperty(field.getXmpNamespace(), field.getXmpName(), value);
                    break;
            }
            return 1;
        } catch (XMPException e) {
            Logger.error(e);
            return -1;
        }
    }

    /**
     * The document as an XMP packet in UTF-8; null options take the toolkit's defaults.
     */
    public static byte[] serialize(XMPMeta doc, SerializeOptions options) throws XMPException {
        return XMPMetaFactory.serializeToBuffer(doc, options);
    }
}
