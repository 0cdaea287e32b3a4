/*
 * Saves bitmaps through the codec in several formats and reads them back to check composition over
 * a background colour, JPEG subsampling and comment, the in-memory JPEG size estimate, GIF
 * transparency and quantization, format detection and naming, and animated GIF writing. Decoded
 * pixels are compared per channel within a tolerance, since JPEG and GIF lose detail on these
 * images. Settings carry format options by key; with null Settings the codec uses its defaults.
 */
package lib.image.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.render.Settings;
import lib.exception.LException;
import lib.image.bitmap.LBitmapCodec.ImageFormat;

@RunWith(RobolectricTestRunner.class)
public class LBitmapCodecTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Left half red, right half translucent blue: 50% over a background shows as a mix. */
    static Bitmap halves(int width, int height) {
        // Over white, the right half's 0x80 alpha leaves red and green at 255 × (1 - 128 / 255) =
        // 127, 0x7F, and blue at 255, giving the 0xFF7F7FFF expected below.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int y = 0; y < height; y++) {
            for (int x = width / 2; x < width; x++) {
                bitmap.setPixel(x, y, 0x800000FF);
            }
        }
        return bitmap;
    }

    static void assertColor(int expected, int actual, int tolerance) {
        // Compares all four bytes, alpha included, each within the tolerance.
        for (int shift = 0; shift <= 24; shift += 8) {
            int e = (expected >> shift) & 0xFF;
            int a = (actual >> shift) & 0xFF;
            assertTrue(String.format("expected %08x, got %08x", expected, actual), Math.abs(e - a) <= tolerance);
        }
    }

    /** The luma sampling factors byte of the file's SOF0 marker. */
    static int lumaSampling(byte[] jpeg) {
        // Starts after the two-byte SOI marker; each segment is 0xFF, a marker byte and a
        // big-endian length that counts its own two bytes, so 2 + length steps to the next marker.
        for (int i = 2; i + 1 < jpeg.length; ) {
            int marker = jpeg[i + 1] & 0xFF;
            int length = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if (marker == 0xC0) {
                // In SOF0, precision, height, width and component count follow the length, so byte
                // 11 is the first component's sampling factors: 0x22 is 2 by 2, 4:2:0, and 0x11 is
                // 1 by 1, 4:4:4.
                return jpeg[i + 11] & 0xFF;
            }
            i += 2 + length;
        }
        // -1 when no SOF0 is found before the end.
        return -1;
    }

    @Test
    public void jpegIsDrawnOverTheBackgroundWithItsSubsamplingAndComment() throws Exception {
        Bitmap bitmap = halves(64, 32);
        File file = folder.newFile("a.jpg");
        Settings settings = new Settings();
        Settings.putInt(settings, "Jpeg:Subsampling", 420);
        LBitmapCodec.saveBitmap(bitmap, file.getPath(), ImageFormat.JPEG, 95, Color.WHITE, settings);

        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(0x22, lumaSampling(bytes));
        // The saved file contains the comment text, found by scanning the raw bytes as Latin-1.
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("Created by Photo Editor"));
        Bitmap decoded = GifDecoderTest.read(file);
        assertColor(Color.RED, decoded.getPixel(8, 16), 12);
        assertColor(0xFF7F7FFF, decoded.getPixel(56, 16), 12);

        LBitmapCodec.saveBitmap(bitmap, file.getPath(), ImageFormat.JPEG, 95, Color.WHITE, null);
        assertEquals("4:4:4 by default", 0x11, lumaSampling(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void jpegSizeEstimateIsTheSavedSize() throws Exception {
        Bitmap bitmap = halves(50, 40);
        File file = folder.newFile("b.jpg");
        Settings settings = new Settings();
        Settings.putInt(settings, "Jpeg:Subsampling", 422);
        LBitmapCodec.saveBitmap(bitmap, file.getPath(), ImageFormat.JPEG, 70, Color.BLACK, settings);
        byte[] buffer = new byte[100000];
        // The estimate encodes into the caller's buffer and returns the byte count; with the same
        // quality, subsampling and background it must match the saved file byte for byte.
        int size = LBitmapCodec.calculateJpegSize(bitmap, 70, 422, Color.BLACK, buffer);
        assertEquals(file.length(), size);
        assertArrayEquals(Files.readAllBytes(file.toPath()), java.util.Arrays.copyOf(buffer, size));

        try {
            // A 100-byte buffer cannot hold the result, which is reported as an LException rather
            // than a cut-off size.
            LBitmapCodec.calculateJpegSize(bitmap, 70, 422, Color.BLACK, new byte[100]);
            fail("the result does not fit");
        } catch (LException expected) {
        }
        try {
            // 123 is not a subsampling value the codec knows, so saving is refused.
            LBitmapCodec.saveBitmap(bitmap, file.getPath(), ImageFormat.JPEG, 70, Color.BLACK, settingsOf("Jpeg:Subsampling", 123));
            fail("no such subsampling");
        } catch (LException expected) {
        }
    }

    static Settings settingsOf(String key, int value) {
        Settings settings = new Settings();
        Settings.putInt(settings, key, value);
        return settings;
    }

    @Test
    public void gifKeepsTransparencyBelowTheMinimumAlpha() throws Exception {
        Bitmap bitmap = halves(20, 10);
        File file = folder.newFile("c.gif");
        // A minimum opaque alpha of 0x81 is above the right half's 0x80, so those pixels are
        // written transparent while the opaque red stays.
        LBitmapCodec.saveBitmap(bitmap, file.getPath(), ImageFormat.GIF, 100, Color.WHITE, settingsOf("Gif:MinOpaqueAlpha", 0x81));
        Bitmap decoded = GifDecoderTest.read(file);
        assertEquals(Color.RED, decoded.getPixel(2, 5));
        assertEquals(0, Color.alpha(decoded.getPixel(15, 5)));

        // Without that setting the translucent half is composited over white, within 1 of
        // 0xFF7F7FFF.
        LBitmapCodec.saveBitmap(bitmap, file.getPath(), ImageFormat.GIF, 100, Color.WHITE, null);
        assertColor(0xFF7F7FFF, GifDecoderTest.read(file).getPixel(15, 5), 1);
    }

    @Test
    public void manyColouredGifIsQuantized() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // 64 × 64 distinct colours, far over the 256 a GIF palette holds, so saved colours
                // are approximations and the check allows 24 per channel.
                bitmap.setPixel(x, y, Color.rgb(x * 4, y * 4, 128));
            }
        }
        File file = folder.newFile("d.gif");
        LBitmapCodec.saveBitmap(bitmap, file.getPath(), ImageFormat.GIF, 100, Color.WHITE, null);
        Bitmap decoded = GifDecoderTest.read(file);
        assertColor(bitmap.getPixel(40, 20), decoded.getPixel(40, 20), 24);
    }

    @Test
    public void formatsAreSniffedAndNamed() throws Exception {
        Bitmap bitmap = halves(8, 8);
        for (ImageFormat format : new ImageFormat[]{ImageFormat.JPEG, ImageFormat.PNG, ImageFormat.WEBP, ImageFormat.GIF, ImageFormat.PDF}) {
            // Each file is named with the format's own extension.
            File file = folder.newFile("e" + LBitmapCodec.getFileExtension(format));
            LBitmapCodec.saveBitmap(bitmap, file.getPath(), format, 90, Color.WHITE, null);
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
                // detectFormat reads the header from the buffered stream and must rewind it:
                // skipping afterwards still covers the whole file length.
                assertEquals(format, LBitmapCodec.detectFormat(in));
                assertEquals("the stream is rewound", file.length(), in.skip(Long.MAX_VALUE));
            }
            // Mime type and format name each map back to the same format.
            assertEquals(format, LBitmapCodec.formatFromMimeType(LBitmapCodec.getMimeType(format)));
            assertEquals(format, LBitmapCodec.formatFromName(LBitmapCodec.getFormatName(format)));
        }
        // "WebP" is not one of the names formatFromName accepts.
        assertEquals(ImageFormat.UNKNOWN, LBitmapCodec.formatFromName("WebP"));
        // The GIF size limit is a real width, not -1.
        assertNotEquals(-1, LBitmapCodec.getMaxSize(ImageFormat.GIF).getWidth());
    }

    @Test
    public void animatedGifFramesComeBackWithTheirDelays() throws Exception {
        File file = folder.newFile("f.gif");
        Bitmap red = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // A 10 by 8 animation is opened; while it is open a second openGif fails.
        LBitmapCodec.openGif(file.getPath(), 10, 8);
        try {
            LBitmapCodec.openGif(file.getPath(), 10, 8);
            fail("one animation at a time");
        } catch (LException expected) {
        }
        LBitmapCodec.addGifFrame(red, 200, 0, Color.WHITE, 0);
        LBitmapCodec.addGifFrame(blue, 50, 4, Color.WHITE, 0);
        // closeGif finishes the file; it is then read back with the decoder from GifDecoderTest.
        LBitmapCodec.closeGif();

        GifDecoderTest.Frames frames = GifDecoderTest.decode(file, folder.newFolder());
        // The delays given to addGifFrame, 200 and 50 ms, come back unchanged.
        assertEquals(java.util.List.of(200, 50), frames.delays);
        Bitmap second = GifDecoderTest.read(new File(frames.paths.get(1)));
        assertEquals(Color.RED, second.getPixel(1, 1));
        // The 6-pixel-wide blue frame covers column 8 while column 1 still shows the red frame
        // below it.
        assertEquals(Color.BLUE, second.getPixel(8, 1));
    }
}
