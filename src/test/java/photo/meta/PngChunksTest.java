/*
 * Round-trips PNG metadata chunks. PngChunks.writePng copies a bitmap's PNG and inserts EXIF, XMP,
 * colour and physical-size chunks; readChunks and collectChunks then read those chunks back under
 * the given flags. A second write onto another image must carry the same values, new chunks must
 * replace old ones of the same kind, and colour chunks must stay when none are passed. A chunk
 * that fails its CRC must be skipped.
 */
package photo.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PngChunksTest {
    /**
     * Builds a 6 by 4 bitmap of one colour; the quality argument has no effect on PNG output.
     */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static byte[] write(byte[] png, byte[] exif, byte[] xmp, PngMetadata colour, PhysicalData physical) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PngChunks().writePng(new ByteArrayInputStream(png), out, exif, xmp, colour, physical);
        return out.toByteArray();
    }

    /**
     * Decodes as ISO-8859-1 so each byte becomes one char, then counts matches of type, read as a
     * regular expression, as the number of split parts minus one. The -1 limit keeps a trailing
     * empty part, so a match at the very end still counts.
     */
    static int count(byte[] data, String type) {
        return new String(data, StandardCharsets.ISO_8859_1).split(type, -1).length - 1;
    }

    @Test
    public void metadataIsCarriedFromOnePngToAnother() {
        byte[] exif = {'M', 'M', 0, 42, 0, 0, 0, 8, 0, 0};
        byte[] xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"/>".getBytes(StandardCharsets.UTF_8);
        PngMetadata colour = new PngMetadata();
        colour.collect("sRGB".getBytes(StandardCharsets.US_ASCII), IccProfiles.getProfileData(IccProfiles.SRGB), null, new byte[]{0, 0, (byte) 0xB1, (byte) 0x8F}, null);
        PhysicalData physical = new PhysicalData();
        physical.set((byte) 1, 11811, 11811);
        byte[] first = write(png(Color.RED), exif, xmp, colour, physical);

        PngChunks reader = new PngChunks();
        reader.readChunks(new ByteArrayInputStream(first), MetadataParser.EXIF_FLAG | MetadataParser.XMP_FLAG | MetadataParser.ICC_FLAG | MetadataParser.PHYS_FLAG);
        // Slot 0 receives the EXIF bytes and slot 1 the XMP bytes, as the later assertions show.
        byte[][] chunks = new byte[3][];
        PngMetadata readColour = new PngMetadata();
        PhysicalData readPhysical = new PhysicalData();
        reader.collectChunks(chunks, readColour, readPhysical);

        byte[] second = write(png(Color.BLUE), chunks[0], chunks[1], readColour, readPhysical);
        // Written right after the 13-byte IHDR: signature 8 + IHDR 25 = offset 33.
        assertEquals("pHYs", new String(second, 37, 4, StandardCharsets.US_ASCII));
        // Reading the second file checks that the values survived one more write onto a different
        // image.
        reader.readChunks(new ByteArrayInputStream(second), MetadataParser.EXIF_FLAG | MetadataParser.XMP_FLAG | MetadataParser.ICC_FLAG | MetadataParser.PHYS_FLAG);
        PngMetadata again = new PngMetadata();
        PhysicalData againPhysical = new PhysicalData();
        reader.collectChunks(chunks, again, againPhysical);
        assertArrayEquals(exif, chunks[0]);
        assertArrayEquals(xmp, chunks[1]);
        assertArrayEquals(IccProfiles.getProfileData(IccProfiles.SRGB), again.getIccData());
        assertArrayEquals("sRGB".getBytes(StandardCharsets.US_ASCII), again.getIccName());
        assertArrayEquals(new byte[]{0, 0, (byte) 0xB1, (byte) 0x8F}, again.getGama());
        assertEquals(11811, againPhysical.getPixelsPerUnit());
        assertEquals(1, againPhysical.getUnit());
        Bitmap decoded = BitmapFactory.decodeByteArray(second, 0, second.length);
        // The pixels come from the blue source image; only the metadata was carried over.
        assertEquals(Color.BLUE, decoded.getPixel(3, 2));

        // Writing only new EXIF onto the second file replaces its old eXIf chunk. Since no colour
        // data is passed, the existing iCCP chunk is kept.
        byte[] replaced = write(second, new byte[]{'I', 'I', 42, 0}, null, null, null);
        assertEquals("the old EXIF is dropped", 1, count(replaced, "eXIf"));
        assertEquals("colour chunks stay without new ones", 1, count(replaced, "iCCP"));
        assertEquals("the old XMP is replaced", 1, count(write(second, null, new byte[]{'x'}, null, null), "XML:com.adobe.xmp"));
    }

    @Test
    public void aChunkWithABadCrcIsNotTaken() {
        byte[] data = write(png(Color.RED), new byte[]{'M', 'M', 0, 42}, null, null, null);
        // Offset 33 is where the chunk after IHDR starts. Adding 8 skips its length and type, so
        // this flips one bit of the third data byte and the stored CRC no longer matches.
        data[33 + 8 + 2] ^= 1;
        PngChunks reader = new PngChunks();
        reader.readChunks(new ByteArrayInputStream(data), MetadataParser.EXIF_FLAG);
        byte[][] chunks = new byte[3][];
        reader.collectChunks(chunks, null, null);
        // The EXIF slot stays null because the damaged chunk is not taken.
        assertNull(chunks[0]);
    }
}
