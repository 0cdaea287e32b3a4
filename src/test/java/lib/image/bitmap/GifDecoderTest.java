/*
 * Builds GIF files byte by byte and checks that the decoder composes each frame onto a shared
 * canvas, honouring the transparent index and disposal method of each graphic control extension,
 * saves every frame as its own file and reports its delay. The callback names each output file by
 * index, collects path and delay, and never cancels. A file that is not a GIF must fail with a
 * format exception naming its URI.
 */
package lib.image.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.exception.LException;
import lib.exception.LFileFormatException;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The frames GifDecoder saved, with their delays in ms. */
    static class Frames {
        final List<String> paths = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
    }

    /** Decodes the image file; BitmapFactory.decodeFile needs reflection the JVM refuses here. */
    static Bitmap read(File file) throws java.io.IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static Frames decode(File gif, File outFolder) {
        Frames frames = new Frames();
        // Paths and delays are appended together, so the same position in both lists refers to the
        // same frame.
        new GifDecoder().decode(RuntimeEnvironment.getApplication(), Uri.fromFile(gif), new GifDecoder.FrameCallback() {
            @Override
            public String getFrameName(int index) {
                // Each frame is saved under its index, 0.gif, 1.gif and so on, inside outFolder.
                return new File(outFolder, index + ".gif").getPath();
            }

            @Override
            public void saveFrame(int index, String path, int delay) {
                frames.paths.add(path);
                frames.delays.add(delay);
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
        return frames;
    }

    /**
     * An 8x8 GIF with the palette red, blue, green, black; each frame is {x, y, width, height,
     * disposal, transparent index or -1, delay in 1/100 s, then its palette indexes}.
     */
    static byte[] gif(int[]... frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The GIF89a signature and the 8 by 8 screen size as little-endian pairs, then the screen
        // flags and two zero bytes.
        out.writeBytes(new byte[]{'G', 'I', 'F', '8', '9', 'a', 8, 0, 8, 0, (byte) 0x81, 0, 0});
        // Four RGB triples, 12 bytes, for the palette the doc comment lists.
        out.writeBytes(new byte[]{(byte) 255, 0, 0, 0, 0, (byte) 255, 0, (byte) 255, 0, 0, 0, 0});
        for (int[] f : frames) {
            // The disposal method goes into bit 2 and up and bit 0 marks a transparent index;
            // without one, index 0 is written and ignored.
            int flags = (f[4] << 2) | (f[5] >= 0 ? 1 : 0);
            // Graphic control extension: the flags, the delay as one byte (at most 255 hundredths)
            // and the transparent index.
            out.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, (byte) flags, (byte) f[6], 0, (byte) Math.max(f[5], 0), 0});
            // Image descriptor with position and size, each a little-endian pair with a zero high
            // byte so values stay under 256, then LZW minimum code size 2, which makes 4 the clear
            // code, 5 the end code and 3 bits the starting code width.
            out.writeBytes(new byte[]{0x2C, (byte) f[0], 0, (byte) f[1], 0, (byte) f[2], 0, (byte) f[3], 0, 0, 2});
            // 3-bit LZW codes, a clear code before every two pixels so the code size never grows.
            long bits = 0;
            int count = 0;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            List<Integer> codes = new ArrayList<>();
            // Palette indexes start at f[7]; a clear code goes before the first of every pair.
            for (int i = 7; i < f.length; i++) {
                if ((i - 7) % 2 == 0) {
                    codes.add(4);
                }
                codes.add(f[i]);
            }
            codes.add(5);
            for (int code : codes) {
                // Codes are packed least significant bit first, and each full byte is written as
                // soon as eight bits are ready.
                bits |= (long) code << count;
                count += 3;
                while (count >= 8) {
                    data.write((int) (bits & 0xFF));
                    bits >>= 8;
                    count -= 8;
                }
            }
            // Leftover bits of the last code are flushed as one final zero-padded byte.
            if (count > 0) {
                data.write((int) bits);
            }
            // All data goes into one sub-block with a one-byte length, so it must stay within 255
            // bytes: a full 64-pixel frame takes 32 clears, 64 pixels and an end code, 97 codes or
            // 291 bits, which is 37 bytes. A zero-length block then ends the frame data.
            out.write(data.size());
            out.writeBytes(data.toByteArray());
            out.write(0);
        }
        // 0x3B ends the file.
        out.write(0x3B);
        return out.toByteArray();
    }

    @Test
    public void framesAreComposedWithTransparencyAndDisposal() throws Exception {
        // A full 8 by 8 frame at the origin whose 64 indexes are all 0, red, with disposal 1, no
        // transparency and delay 10.
        int[] red = new int[7 + 64];
        red[2] = 8;
        red[3] = 8;
        red[4] = 1;
        red[5] = -1;
        red[6] = 10;
        // A 4 by 4 frame at (2, 2) with disposal 3 and transparent index 3: its first pixel,
        // canvas (2, 2), uses index 3 and the other 15 are blue.
        int[] blue = {2, 2, 4, 4, 3, 3, 20, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        // A single green pixel at the origin with disposal 1 and delay 5.
        int[] green = {0, 0, 1, 1, 1, -1, 5, 2};
        File file = folder.newFile("made.gif");
        Files.write(file.toPath(), gif(red, blue, green));

        Frames frames = decode(file, folder.newFolder());
        // Delays in hundredths of a second come back in milliseconds: 10, 20 and 5 become 100, 200
        // and 50.
        assertEquals(List.of(100, 200, 50), frames.delays);
        Bitmap second = read(new File(frames.paths.get(1)));
        assertEquals("transparent: the frame below shows", Color.RED, second.getPixel(2, 2));
        // Canvas (3, 3) is frame pixel (1, 1), the sixth index in the list, which is blue.
        assertEquals(Color.BLUE, second.getPixel(3, 3));
        Bitmap third = read(new File(frames.paths.get(2)));
        assertEquals(Color.GREEN, third.getPixel(0, 0));
        // The blue frame's disposal 3 puts back the canvas from before it, so (3, 3) is red again
        // while the green pixel lands at (0, 0).
        assertEquals("restored to the canvas before the blue frame", Color.RED, third.getPixel(3, 3));
    }

    @Test
    public void otherFilesAreRefused() throws Exception {
        File file = folder.newFile("not.gif");
        // Ten bytes that do not start with the GIF signature.
        Files.write(file.toPath(), new byte[]{'P', 'N', 'G', 0, 0, 0, 0, 0, 0, 0});
        try {
            decode(file, folder.getRoot());
            fail();
        } catch (LException e) {
            assertTrue(e instanceof LFileFormatException);
            // getDetail carries the URI the decoder was given, as a string.
            assertEquals(Uri.fromFile(file).toString(), e.getDetail());
        }
    }
}
