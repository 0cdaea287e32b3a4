/*
 * Opens a PdfRendererPreV over a ParcelFileDescriptor; any IOException from the constructor
 * reaches the caller.
 */
package app.render;

import android.graphics.pdf.PdfRendererPreV;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public abstract class RendererOpen {
    public static PdfRendererPreV openRenderer(ParcelFileDescriptor descriptor) throws IOException {
        return new PdfRendererPreV(descriptor);
    }
}
