/*
 * Returns the number of pages a PdfRendererPreV renderer reports.
 */
package app.render;

import android.graphics.pdf.PdfRendererPreV;

public abstract class PageCountAccess {
    public static int getPageCount(PdfRendererPreV renderer) {
        return renderer.getPageCount();
    }
}
