/*
 * Creates a RenderParams.Builder for the given render mode, passing the mode through unchanged.
 */
package app.render;

import android.graphics.pdf.RenderParams;

public abstract class RenderParamsFactory {
    public static RenderParams.Builder createRenderBuilder(int mode) {
        return new RenderParams.Builder(mode);
    }
}
