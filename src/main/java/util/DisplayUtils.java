package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Locale;

import app.R;

/**
 * Resource and display helpers. The app's texts are one string-array resource, read by index.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Entry index of the app's string table (R.array.strings).
     */
    public static String getString(Context context, int index) {
        return context.getResources().getStringArray(R.array.strings)[index];
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * getDensity(context));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * getDensity(context);
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static Drawable getDrawable(Context context, int id) {
        return AppCompatResources.getDrawable(context, id);
    }

    /**
     * A colour resource, or a colour theme attribute resolved through the theme.
     */
    public static int getColor(Context context, int id) {
        if ("attr".equals(context.getResources().getResourceTypeName(id))) {
            return getThemeColor(context, id);
        }
        return context.getColor(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return AppCompatResources.getColorStateList(context, id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * Width of the thin (inner) line of handles, frames and guides: 1dp.
     */
    public static int getStrokeWidth(Context context) {
        return dpToPx(context, 1);
    }

    /**
     * Width of the wide (outer) line drawn under the thin one of handles, frames and guides: 3dp.
     */
    public static int getOutlineStrokeWidth(Context context) {
        return dpToPx(context, 3);
    }

    /**
     * The colour that a theme attribute (e.g. android.R.attr.colorPrimaryDark) resolves to.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList getTextColors(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * The tint of icons on buttons, with its disabled and selected states.
     */
    public static ColorStateList getIconTintList(Context context) {
        return getColorStateList(context, R.color.icon_tint);
    }

    /**
     * Text sizes in pixels: body 14sp, title 20sp, large 18sp, small 12sp.
     */
    public static int getTextSize(Context context) {
        return spToPx(context, 14);
    }

    public static int getTitleTextSize(Context context) {
        return spToPx(context, 20);
    }

    public static int getLargeTextSize(Context context) {
        return spToPx(context, 18);
    }

    public static int getSmallTextSize(Context context) {
        return spToPx(context, 12);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        if (drawable == null) return null;
        Drawable d = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(d, tint);
        return d;
    }

    /**
     * The drawable as the icon of a menu row: mutated, so the row's state doesn't reach other
     * users of the resource, and bounded at its intrinsic size.
     */
    public static Drawable toMenuIcon(Drawable drawable) {
        if (drawable == null) return null;
        Drawable icon = drawable.mutate();
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        return icon;
    }

    /**
     * A drawable that can be tinted on every API level.
     */
    public static Drawable wrapDrawable(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static Drawable getTintedDrawable(Context context, int id, ColorStateList tint) {
        return tintDrawable(getDrawable(context, id), tint);
    }

    public static Drawable getTintedDrawable(Context context, int id, int tint) {
        return tintDrawable(getDrawable(context, id), ColorStateList.valueOf(tint));
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * BCP 47 tag of the current locale, e.g. "zh-CN".
     */
    public static String getLanguageTag(Context context) {
        return getLocale(context).toLanguageTag();
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The context with the style resource as its theme.
     */
    public static Context withTheme(Context context, int style) {
        return new ContextThemeWrapper(context, style);
    }
}
