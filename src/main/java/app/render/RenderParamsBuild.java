/*
 * Wraps RenderParams.Builder.build() in a static call that returns the finished parameters.
 */
package app.render;

import android.graphics.pdf.RenderParams;

public abstract class RenderParamsBuild {
    public static RenderParams build(RenderParams.Builder builder) {
        return builder.build();
    }
}
