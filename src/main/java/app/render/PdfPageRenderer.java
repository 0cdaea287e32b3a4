/*
 * Renders a PDF page into a bitmap through the overload that takes render parameters, passing the
 * clip rectangle, matrix and parameters straight through, in a class marked for a newer platform
 * level.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.RenderParams;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.VANILLA_ICE_CREAM)
public abstract class PdfPageRenderer {
    public static void render(PdfRenderer.Page page, Bitmap bitmap, Rect rect, Matrix matrix, RenderParams params) {
        page.render(bitmap, rect, matrix, params);
    }
}
