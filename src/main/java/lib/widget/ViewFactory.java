package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import util.DisplayUtils;

/**
 * Creates the app's plain views in code, styled from the theme, and small view helpers.
 */
public final class ViewFactory {
    private static final int REPEAT_DELAY = 400;
    private static final int REPEAT_INTERVAL = 80;

    private ViewFactory() {
    }

    public static AppCompatTextView createTextView(Context context) {
        return new AppCompatTextView(context);
    }

    /**
     * A text view with the given gravity (e.g. Gravity.CENTER).
     */
    public static AppCompatTextView createTextView(Context context, int gravity) {
        AppCompatTextView view = createTextView(context);
        view.setGravity(gravity);
        return view;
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

    public static AppCompatButton createButton(Context context) {
        return new AppCompatButton(context);
    }

    /**
     * A borderless button of text only.
     */
    public static AppCompatButton createTextButton(Context context) {
        AppCompatButton button = createButton(context);
        button.setBackgroundResource(DrawableIds.bg_button_press_overlay);
        button.setAllCaps(false);
        return button;
    }

    public static AppCompatImageView createImageView(Context context) {
        return new AppCompatImageView(context);
    }

    public static AppCompatImageButton createImageButton(Context context) {
        return new AppCompatImageButton(context);
    }

    public static AppCompatCheckBox createCheckBox(Context context) {
        return new AppCompatCheckBox(context);
    }

    public static RadioButton createRadioButton(Context context) {
        return new AppCompatRadioButton(context);
    }

    public static AppCompatEditText createEditText(Context context) {
        return new AppCompatEditText(context);
    }

    /**
     * A text input layout holding its edit text.
     */
    public static TextInputLayout createTextInputLayout(Context context) {
        TextInputLayout layout = new TextInputLayout(context);
        layout.addView(new TextInputEditText(layout.getContext()));
        return layout;
    }

    public static NumberPicker createNumberPicker(Context context) {
        return new NumberPicker(context);
    }

    public static RecyclerView createRecyclerView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setClipToPadding(false);
        return view;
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
     * primary: the theme's primary text colours, else those of the view's own text appearance.
     */
    public static void applyTextStyle(TextView view, boolean primary) {
        if (primary) {
            view.setTextColor(DisplayUtils.getTextColors(view.getContext()));
        }
        view.setAllCaps(false);
    }

    /**
     * The text in the colours given, not in capitals.
     */
    public static void applyTextStyle(TextView view, ColorStateList colors) {
        view.setTextColor(colors);
        view.setAllCaps(false);
    }

    /**
     * Shows the text in the error colour, or in the normal text colours.
     */
    public static void setErrorStyle(TextView view, boolean error) {
        if (error) {
            view.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F));
        } else {
            view.setTextColor(DisplayUtils.getTextColors(view.getContext()));
        }
    }

    /**
     * Readies an editor after its text is set: the cursor goes to the end of the text.
     */
    public static void setupEditText(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * EditorInfo.IME_ACTION_* for the keyboard's action key (6 is Done).
     */
    public static void setImeOptions(EditText editText, int options) {
        editText.setImeOptions(options);
    }

    public static void setTooltip(View view, String text) {
        TooltipCompat.setTooltipText(view, text);
        view.setContentDescription(text);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * The listener runs on a click and, while the view is held down, again and again.
     */
    public static void setRepeatClickListener(View view, View.OnClickListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        boolean[] repeated = new boolean[1];
        Runnable repeat = new Runnable() {
            @Override
            public void run() {
                if (view.isPressed()) {
                    repeated[0] = true;
                    listener.onClick(view);
                    handler.postDelayed(this, REPEAT_INTERVAL);
                }
            }
        };
        view.setOnClickListener(listener);
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                repeated[0] = false;
                handler.postDelayed(repeat, REPEAT_DELAY);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(repeat);
                if (repeated[0] && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
            return false;
        });
    }

    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Removes the view from its parent, if it has one, and returns it.
     */
    public static <T extends View> T removeFromParent(T view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    /**
     * Called when one of the app's own drawn views (canvases, thumbnails, pages) is attached:
     * the system's forced dark mode must not recolour what it shows.
     */
    public static void onViewAttached(View view) {
        if (Build.VERSION.SDK_INT >= 29) {
            view.setForceDarkAllowed(false);
        }
    }

    /**
     * Readies a WebView made in code: pinch zoom shows no on-screen zoom buttons.
     */
    public static void prepareView(WebView view) {
        view.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Stops the page's loading.
     */
    public static void stop(WebView view) {
        view.stopLoading();
    }

    /**
     * Takes the WebView out of its parent and frees it; it can't be used afterwards.
     */
    public static void destroy(WebView view) {
        removeFromParent(view);
        view.destroy();
    }

    /**
     * The view's location on the screen, and in rect (when given) the visible part of its
     * window; false when the view is not attached to a window.
     */
    public static boolean getVisibleLocation(View view, int[] location, Rect rect) {
        if (!view.isAttachedToWindow()) {
            return false;
        }
        view.getLocationOnScreen(location);
        if (rect != null) {
            view.getWindowVisibleDisplayFrame(rect);
        }
        return true;
    }

    /**
     * The size a view takes for its wanted size under a measure spec (View.resolveSize).
     */
    public static int resolveSize(int size, int measureSpec) {
        return View.resolveSize(size, measureSpec);
    }

    /**
     * The height of a touchable row: 48dp.
     */
    public static int getMinimumHeight(Context context) {
        return DisplayUtils.dpToPx(context, 48);
    }

    /**
     * The height of a row of colour or gradient previews.
     */
    public static int getRowHeight(Context context) {
        return DisplayUtils.dpToPx(context, 40);
    }

    /**
     * The margin around a preview or an item.
     */
    public static int getItemMargin(Context context) {
        return DisplayUtils.dpToPx(context, 4);
    }

    public static int getIconButtonWidth(Context context) {
        return DisplayUtils.dpToPx(context, 48);
    }

    public static int getIconButtonHeight(Context context) {
        return DisplayUtils.dpToPx(context, 48);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
