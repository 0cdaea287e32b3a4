package lib.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import util.DisplayUtils;

/**
 * Creates the app's plain views in code, styled from the theme, and small view helpers.
 */
public final class ViewFactory {
    private ViewFactory() {
    }

    public static TextView createTextView(Context context) {
        return new AppCompatTextView(context);
    }

    public static AppCompatButton createButton(Context context) {
        return new AppCompatButton(context);
    }

    public static AppCompatImageView createImageView(Context context) {
        return new AppCompatImageView(context);
    }

    /**
     * A title text of the given size in sp.
     */
    public static TextView createTitleView(Context context, int sp) {
        TextView view = createTextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    public static AppCompatImageButton createImageButton(Context context) {
        return new AppCompatImageButton(context);
    }

    public static CheckBox createCheckBox(Context context) {
        return new AppCompatCheckBox(context);
    }

    /**
     * Text size in pixels.
     */
    public static void setTextSize(TextView view, int px) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public static void setTextAppearance(TextView view, int textAppearance) {
        TextViewCompat.setTextAppearance(view, textAppearance);
    }

    /**
     * The size a view takes for its wanted size under a measure spec (View.resolveSize).
     */
    public static int resolveSize(int size, int measureSpec) {
        return View.resolveSize(size, measureSpec);
    }

    /**
     * primary: the theme's primary text colours, else those of the view's own text appearance.
     */
    public static void applyTextStyle(TextView view, boolean primary) {
        if (primary) {
            view.setTextColor(DisplayUtils.getTextColors(view.getContext()));
        }
        view.setAllCaps(false);
    }
}
