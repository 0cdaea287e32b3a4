/*
 * Checks that a file holding an animated GIF decodes, through FileImageSource and DrawableDecoder,
 * to a drawable that AnimatedImageCheck reports as animated and that can be cast to
 * AnimatedImageDrawable and started. It also checks that a still PNG decoded the same way is
 * reported as not animated.
 */
package lib.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AnimatedImageTest {
    /**
     * The rule gives each test a fresh temporary directory and deletes it afterwards, so the
     * written image files do not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 2x2 GIF of two frames, red then blue, 10 ms each, looping. */
    static byte[] twoFrameGif() {
        // The values are held as ints so that those above 127 can be written as plain literals,
        // since Java bytes are signed and would need a cast on each one.
        int[] bytes = {
                'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0xF0, 0, 0,
                0xFF, 0, 0, 0, 0, 0xFF,
                0x21, 0xFF, 0x0B, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0,
                0x21, 0xF9, 4, 0, 1, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 2, 0x84, 0x51, 0,
                0x21, 0xF9, 4, 0, 1, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 3, 0x0C, 0x10, 0x05, 0,
                0x3B};
        byte[] out = new byte[bytes.length];
        // The narrowing cast keeps the low eight bits, so 0xFF becomes -1 as a byte but is written
        // to the stream as the same octet.
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) bytes[i];
        return out;
    }

    @Test
    public void anAnimatedFileDecodesToAnAnimationThatStarts() throws Exception {
        File gif = folder.newFile("clip.gif");
        // try-with-resources closes the stream before decoding, so every byte is on disk when the
        // file is read back.
        try (FileOutputStream os = new FileOutputStream(gif)) {
            os.write(twoFrameGif());
        }
        Drawable drawable = DrawableDecoder.decode(FileImageSource.createImageSource(gif));
        assertTrue(AnimatedImageCheck.isAnimatedImage(drawable));
        AnimatedImageDrawable animation = AnimatedImageCasts.asAnimatedImage(drawable);
        AnimatedImageControls.startAnimation(animation);
        assertTrue(animation.isRunning());

        File png = folder.newFile("still.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            // A blank 4x4 bitmap compressed as PNG gives a single-frame image, which is the
            // negative case; PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        assertFalse(AnimatedImageCheck.isAnimatedImage(DrawableDecoder.decode(FileImageSource.createImageSource(png))));
    }
}
