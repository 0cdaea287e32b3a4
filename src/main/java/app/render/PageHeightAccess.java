/*
 * Returns the height that a PdfRendererPreV page reports.
 */
package app.render;

import android.graphics.pdf.PdfRendererPreV;

public abstract class PageHeightAccess {
    public static int getPageHeight(PdfRendererPreV.Page page) {
        return page.getHeight();
    }
}
