/*
 * Passes a password to a LoadParams.Builder and returns whatever setPassword returns, for
 * chaining.
 */
package app.render;

import android.graphics.pdf.LoadParams;

public abstract class LoadParamsPassword {
    public static LoadParams.Builder setPassword(LoadParams.Builder builder, String password) {
        return builder.setPassword(password);
    }
}
