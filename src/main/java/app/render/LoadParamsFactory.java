/*
 * Creates a fresh, empty LoadParams.Builder through a static factory call.
 */
package app.render;

import android.graphics.pdf.LoadParams;

public abstract class LoadParamsFactory {
    public static LoadParams.Builder createLoadBuilder() {
        return new LoadParams.Builder();
    }
}
