/*
 * Returns the width that a PdfRendererPreV page reports.
 */
package app.render;

import android.graphics.pdf.PdfRendererPreV;

public abstract class PageWidthAccess {
    public static int getPageWidth(PdfRendererPreV.Page page) {
        return page.getWidth();
    }
}
