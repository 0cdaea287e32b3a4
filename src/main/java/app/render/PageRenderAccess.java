/*
 * Renders a PdfRendererPreV page into a bitmap in one static call, passing the clip rectangle,
 * transform matrix and render parameters through unchanged.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRendererPreV;
import android.graphics.pdf.RenderParams;

public abstract class PageRenderAccess {
    public static void renderPage(PdfRendererPreV.Page page, Bitmap bitmap, Rect clip, Matrix matrix, RenderParams params) {
        page.render(bitmap, clip, matrix, params);
    }
}
