package lib.widget;

import android.graphics.ImageDecoder;

import java.io.File;

/**
 * Thin wrapper over ImageDecoder.createSource, which needs Android P or later.
 */
public abstract class FileImageSource {
    public static ImageDecoder.Source createImageSource(File file) {
        return ImageDecoder.createSource(file);
    }
}
