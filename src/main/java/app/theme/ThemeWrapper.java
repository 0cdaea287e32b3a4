/*
 * Wraps a Context in a theme overlay taken from view attributes. getStyleResId reads the overlay
 * style, and wrapWithTheme wraps the context in a ContextThemeWrapper unless that style is 0 or
 * already the context's theme. resolveThemeStyle then layers any theme attribute set on the view
 * on top of the overlay.
 */
package app.theme;

import res.ColorRes;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;


public abstract class ThemeWrapper {
    private static final int[] themeAttrs;
    private static final int[] styleAttrs;

    static {
        // Order matters, because resolveThemeStyle prefers index 0 and reads index 1 only as a
        // fallback.
        themeAttrs = new int[] {
                16842752, // android:theme
                ColorRes.theme
        };
        styleAttrs = new int[] {
                ColorRes.themeOverlay
        };
    }

    private static int resolveThemeStyle(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        // Values are read before recycle, since the TypedArray must not be used afterwards.
        obtainStyledAttributes.recycle();
        // For example, with index 0 unset (0) and index 1 set, the index 1 resource is returned.
        // If both are 0, the result is 0.
        return resourceId == 0 ? resourceId2 : resourceId;
    }

    private static int getStyleResId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // defStyleAttr and defStyleRes supply the overlay when the attribute set does not give
        // one.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleAttrs, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    public static Context wrapWithTheme(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int styleResId = getStyleResId(context, attributeSet, defStyleAttr, defStyleRes);
        // A context already themed with this exact style is returned as is, which avoids stacking
        // identical wrappers.
        boolean equals = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        if (styleResId == 0 || equals) {
            return context;
        }
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, styleResId);
        int resolveThemeStyle = resolveThemeStyle(context, attributeSet);
        if (resolveThemeStyle != 0) {
            // With force true, the view's own theme overrides values that the overlay already set.
            themeWrapper.getTheme().applyStyle(resolveThemeStyle, true);
        }
        return themeWrapper;
    }
}
