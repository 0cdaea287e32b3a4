/*
 * Wraps LoadParams.Builder.build() in a static call that returns the finished parameters.
 */
package app.render;

import android.graphics.pdf.LoadParams;

public abstract class LoadParamsBuild {
    public static LoadParams build(LoadParams.Builder builder) {
        return builder.build();
    }
}
