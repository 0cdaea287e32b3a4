/*
 * Closes a PdfRendererPreV page through a single static call.
 */
package app.render;

import android.graphics.pdf.PdfRendererPreV;

public abstract class PageCloseAccess {
    public static void closePage(PdfRendererPreV.Page page) {
        page.close();
    }
}
