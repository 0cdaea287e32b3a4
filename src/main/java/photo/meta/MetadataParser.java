package photo.meta;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Base of the metadata readers of one image format: readChunks collects the kinds of metadata
 * named by the flags, collectChunks hands them over.
 */
public abstract class MetadataParser {
    public static final int EXIF_FLAG = 1;
    public static final int XMP_FLAG = 2;
    public static final int ICC_FLAG = 4;
    public static final int PHYS_FLAG = 8;

    /**
     * Whether the two arrays hold the same bytes.
     */
    protected static boolean matches(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * Puts the EXIF block at chunks[0] and the XMP packet at chunks[1] (null where none was
     * read), the colour data into colour and the density into physical (either may be null),
     * then forgets them.
     */
    public abstract void collectChunks(byte[][] chunks, PngMetadata colour, PhysicalData physical);

    /**
     * Reads the metadata kinds named by flags (EXIF_FLAG, XMP_FLAG, ICC_FLAG, PHYS_FLAG) from the
     * image stream.
     */
    public abstract void readChunks(InputStream stream, int flags);
}
