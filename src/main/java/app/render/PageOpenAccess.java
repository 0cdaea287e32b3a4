/*
 * Opens the page at the given index of a PdfRendererPreV renderer; PageCloseAccess closes it.
 */
package app.render;

import android.graphics.pdf.PdfRendererPreV;

public abstract class PageOpenAccess {
    public static PdfRendererPreV.Page openPage(PdfRendererPreV renderer, int pageIndex) {
        return renderer.openPage(pageIndex);
    }
}
