package lib.widget;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * Decoding failures reach the caller as IOException, which DecodeException extends.
 */
public abstract class DrawableDecoder {
    public static Drawable decode(ImageDecoder.Source src) throws IOException {
        return ImageDecoder.decodeDrawable(src);
    }
}
