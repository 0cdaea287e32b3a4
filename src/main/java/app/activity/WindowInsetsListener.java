/*
 * Adapts insets dispatch to EdgeToEdgeHelper. Each onApplyWindowInsets call is forwarded with the
 * stored drawer, and the helper's returned insets are what the view passes on.
 */
package app.activity;

import android.view.View;
import android.view.View.OnApplyWindowInsetsListener;
import android.view.WindowInsets;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final EdgeToEdgeHelper.InsetsBackgroundDrawer delegate;

    public WindowInsetsListener(EdgeToEdgeHelper.InsetsBackgroundDrawer insetsBackgroundDrawer) {
        this.delegate = insetsBackgroundDrawer;
    }

    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        return EdgeToEdgeHelper.onApplyWindowInsets(this.delegate, view, windowInsets);
    }
}
