/*
 * Builds a vertical panel for a filter's settings, with one control for each setting that
 * createControl recognises, and keeps each setting and its control in step. A user edit writes
 * into the setting first, then reaches the listener through changed. refresh goes the other way:
 * it pushes each setting's value into its control while refreshing is set, so the widgets' own
 * callbacks are not reported as user edits. load and save copy non-fixed settings to and from a
 * store named after the filter. The constructor registers the panel as an activity hook so it gets
 * the image picker's result, and release unregisters it.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import app.activity.CoreActivity;
import app.prefs.AnglePref;
import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.FloatRangePref;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import app.prefs.ObjectPref;
import app.prefs.PrefBinder;
import app.prefs.Preference;
import app.prefs.TextPref;
import app.prefs.UriPref;
import app.shape.FontEntry;
import lib.widget.ActivityHook;
import lib.widget.ColorPickerRow;
import lib.widget.OptionDialog;
import lib.widget.ProgressSlider;
import lib.widget.ViewFactory;
import logging.Logger;
import storage.compat.PrefStore;

/**
 * The settings panel of an open filter: one control per setting, made of the app's widgets (a
 * slider for the int, float and angle ranges, the colour row for colours, a list for choices, the
 * setting's own editor for texts, the image picker for images, the font list for fonts). Values
 * are kept between uses of the filter through PrefBinder, under "Filter." + the filter's name.
 */
public class FilterSettings implements ActivityHook {
    /**
     * The request code of the image picker of an image setting.
     */
    static final int REQUEST_PICK_IMAGE = 6010;
    /**
     * The steps of a float range's slider.
     */
    private static final int FLOAT_STEPS = 1000;

    /**
     * Told when the user changed a setting.
     */
    public interface Listener {
        /**
         * Called after the setting already holds its new value, so the listener can read it
         * straight from pref.
         */
        void onSettingChanged(Preference pref);
    }

    /**
     * A setting's control: its view, and how it takes the setting's current value.
     */
    private abstract static class Control {
        /**
         * Set by the create method right after the control is made; the constructor adds it to the
         * layout.
         */
        View view;

        /**
         * Writes the setting's value into the widget. It is only run from FilterSettings.refresh,
         * where refreshing is set.
         */
        abstract void refresh();
    }

    private final CoreActivity activity;
    private final BaseEffect effect;
    private final Listener listener;
    private final PrefStore.Accessor store;
    private final LinearLayout layout;
    /**
     * Holds only the controls that createControl could build. A setting of any other type gets no
     * control, but load and save still cover it.
     */
    private final ArrayList<Control> controls = new ArrayList<>();
    /**
     * The image setting whose picker is open, or null when no pick is pending. onActivityResult
     * reads it and then clears it.
     */
    private UriPref pickingPref;
    /**
     * Set while the controls are being set to the settings' values, which is no user change.
     */
    private boolean refreshing;

    public FilterSettings(CoreActivity activity, BaseEffect effect, Listener listener) {
        this.activity = activity;
        this.effect = effect;
        this.listener = listener;
        // The store's name depends only on the filter's name, so every panel for a filter of that
        // name reads and writes the same kept values.
        this.store = new PrefStore.Accessor("Filter." + effect.getName() + ".");
        this.layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Setting up a slider's range moves it, which is no user change either.
        refreshing = true;
        for (int i = 0; i < effect.getPrefCount(); i++) {
            Control control = createControl(effect.getPref(i));
            if (control != null) {
                controls.add(control);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each control gets the full width
                // and its own height.
                layout.addView(control.view, new LinearLayout.LayoutParams(-1, -2));
            }
        }
        // Sets the controls to the settings' values and then clears refreshing. From then on, a
        // slider move counts as a user change.
        refresh();
        // Without this hook, the result of an image setting's picker would never reach
        // onActivityResult.
        activity.addHook(this, false);
    }

    /**
     * The controls, one under another.
     */
    public View getView() {
        return layout;
    }

    /**
     * Takes the values kept from the filter's last use into its settings, and shows them.
     */
    public void load() {
        for (int i = 0; i < effect.getPrefCount(); i++) {
            Preference pref = effect.getPref(i);
            // Fixed settings are neither loaded nor saved, so their values always come from the
            // filter itself.
            if (!pref.isFixed()) {
                PrefBinder.load(store, pref);
            }
        }
        // Shows the loaded values without calling the listener, because refresh sets refreshing
        // and load never calls changed.
        refresh();
    }

    /**
     * Keeps the settings' values for the filter's next use.
     */
    public void save() {
        for (int i = 0; i < effect.getPrefCount(); i++) {
            Preference pref = effect.getPref(i);
            if (!pref.isFixed()) {
                PrefBinder.save(store, pref);
            }
        }
    }

    /**
     * Shows the settings' current values (after the filter changed them itself).
     */
    public void refresh() {
        refreshing = true;
        for (Control control : controls) {
            control.refresh();
        }
        refreshing = false;
    }

    /**
     * Stops listening for the image picker's result.
     */
    public void release() {
        // Undoes the constructor's addHook. After this, the result of a pick that is still open is
        // no longer delivered here.
        activity.removeHook(this);
    }

    private void changed(Preference pref) {
        listener.onSettingChanged(pref);
    }

    private Control createControl(Preference pref) {
        // The first matching type wins, and any other type gets null, which means no control.
        if (pref instanceof IntRangePref) {
            return createIntSlider((IntRangePref) pref);
        } else if (pref instanceof FloatRangePref) {
            return createFloatSlider((FloatRangePref) pref);
        } else if (pref instanceof AnglePref) {
            return createAngleSlider((AnglePref) pref);
        } else if (pref instanceof IntFlagPref) {
            return createColorRow((IntFlagPref) pref);
        } else if (pref instanceof ChoicePref) {
            return createChoice((ChoicePref) pref);
        } else if (pref instanceof TextPref) {
            return createTextButton((TextPref) pref);
        } else if (pref instanceof UriPref) {
            return createImageButton((UriPref) pref);
        } else if (pref instanceof ObjectPref) {
            return createFontButton((ObjectPref) pref);
        }
        return null;
    }

    /**
     * A slider with the setting's title on its stepper; value: the setting's value of a slider
     * position, format: its label text.
     */
    private ProgressSlider createSlider(String title, final Preference pref, final ValueMap map) {
        ProgressSlider slider = new ProgressSlider(activity);
        slider.addButton(title);
        slider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
            @Override
            public String formatLabel(int progress) {
                return map.format(progress);
            }

            @Override
            public void onTrackingStarted(ProgressSlider view) {
            }

            @Override
            public void onTrackingStopped(ProgressSlider view) {
            }

            @Override
            public void onValueChanged(ProgressSlider view, int progress, boolean fromUser) {
                // ProgressSlider calls this when setProgress runs too. Skipping it while
                // refreshing keeps refresh from writing the value back and reporting a change.
                if (!refreshing) {
                    map.setValue(progress);
                    changed(pref);
                }
            }
        });
        return slider;
    }

    /**
     * Between a slider's positions and a setting's values.
     */
    private interface ValueMap {
        void setValue(int progress);

        String format(int progress);
    }

    private Control createIntSlider(final IntRangePref pref) {
        final ProgressSlider slider = createSlider(pref.getTitle(), pref, new ValueMap() {
            @Override
            public void setValue(int progress) {
                pref.setValue(progress);
            }

            @Override
            public String format(int progress) {
                return pref.format(progress);
            }
        });
        // When the setting has an unset value, the slider's range pivots on it between min and
        // max. Otherwise it is a plain range.
        if (pref.hasUnsetValue()) {
            slider.setPivotRange(pref.getMinValue(), pref.getUnsetValue(), pref.getMaxValue());
        } else {
            slider.setRange(pref.getMinValue(), pref.getMaxValue());
        }
        Control control = new Control() {
            @Override
            void refresh() {
                // Slider positions are the setting's values themselves.
                slider.setProgress(pref.getValue());
            }
        };
        control.view = slider;
        return control;
    }

    private Control createFloatSlider(final FloatRangePref pref) {
        final float min = pref.getMinValue();
        final float span = pref.getMaxValue() - min;
        final ProgressSlider slider = createSlider(pref.getTitle(), pref, new ValueMap() {
            @Override
            public void setValue(int progress) {
                // Maps the position onto the range in float arithmetic. Example: min 0.5, max 2.5,
                // so span 2; position 250 gives 0.5 + 2 * 250 / 1000 = 1.0.
                pref.setValue(min + span * progress / FLOAT_STEPS);
            }

            @Override
            public String format(int progress) {
                return pref.format(min + span * progress / FLOAT_STEPS);
            }
        });
        slider.setRange(0, FLOAT_STEPS);
        Control control = new Control() {
            @Override
            void refresh() {
                // The inverse of setValue, rounded to the nearest step. Example: value 1.0 gives
                // round((1.0 - 0.5) * 1000 / 2) = 250. An empty range (span 0) shows position 0
                // instead of dividing by zero.
                slider.setProgress(span > 0 ? Math.round((pref.getValue() - min) * FLOAT_STEPS / span) : 0);
            }
        };
        control.view = slider;
        return control;
    }

    private Control createAngleSlider(final AnglePref pref) {
        final IntRangePref.DegreeFormatter degrees = new IntRangePref.DegreeFormatter();
        final ProgressSlider slider = createSlider(pref.getTitle(), pref, new ValueMap() {
            @Override
            public void setValue(int progress) {
                // Positions are whole degrees from 0 to 359, taken as the angle unchanged.
                pref.setValue(progress);
            }

            @Override
            public String format(int progress) {
                return degrees.format(progress);
            }
        });
        slider.setRange(0, 359);
        Control control = new Control() {
            @Override
            void refresh() {
                slider.setProgress(pref.getValue());
            }
        };
        control.view = slider;
        return control;
    }

    /**
     * A title over the control.
     */
    private LinearLayout titled(String title, View view) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView label = ViewFactory.createTextView(activity);
        label.setText(title);
        column.addView(label, new LinearLayout.LayoutParams(-1, -2));
        column.addView(view, new LinearLayout.LayoutParams(-1, -2));
        return column;
    }

    private Control createColorRow(final IntFlagPref pref) {
        final ColorPickerRow row = new ColorPickerRow(activity);
        // The setting holds one colour: the row's first child, its gradient toggle, stays hidden.
        row.getChildAt(0).setVisibility(View.GONE);
        row.setOnColorChangedListener(new ColorPickerRow.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorPickerRow view) {
                // refreshing is not checked here. When refresh sets the row's colour and the row
                // reports it back, the colour equals the setting's value, so nothing is reported.
                if (view.getColor() != pref.getValue()) {
                    pref.setValue(view.getColor());
                    changed(pref);
                }
            }
        });
        Control control = new Control() {
            @Override
            void refresh() {
                row.setColorOrGradient(pref.getValue(), null);
            }
        };
        control.view = titled(pref.getTitle(), row);
        return control;
    }

    /**
     * A button that shows a setting's title and value and runs click.
     */
    private Button createValueButton(View.OnClickListener click) {
        Button button = ViewFactory.createButton(activity);
        // Keeps the title and value as written instead of upper-casing them.
        button.setAllCaps(false);
        button.setOnClickListener(click);
        return button;
    }

    /**
     * The control of a value button: it reads "title: value".
     */
    private static Control valueControl(final Button button, final String title, final Supplier<String> value) {
        Control control = new Control() {
            @Override
            void refresh() {
                // Example: title "Mode" with the value "Soft" reads "Mode: Soft". It is rebuilt on
                // every refresh.
                button.setText(title + ": " + value.get());
            }
        };
        control.view = button;
        return control;
    }

    /**
     * A list of the items with the selected one marked; picked gets the index of the one tapped.
     */
    private void showList(String title, ArrayList<OptionDialog.OptionItem> items, int selected, IntConsumer picked) {
        OptionDialog dialog = new OptionDialog(activity);
        dialog.setTitle(title);
        dialog.setItems(items, selected);
        // Marks the current item and scrolls to it. The font list may pass -1 when the current
        // font is not in it.
        dialog.setOption(OptionDialog.OPTION_MARK_SELECTED | OptionDialog.OPTION_SCROLL_TO_SELECTED, true);
        dialog.setOnItemSelectedListener((d, index) -> {
            // The dialog is closed before the pick is handled, so picked may open other UI.
            d.dismiss();
            picked.accept(index);
        });
        dialog.show();
    }

    private Control createChoice(final ChoicePref pref) {
        final Button button = createValueButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<OptionDialog.OptionItem> items = new ArrayList<>();
                for (ChoicePref.Option option : pref.getOptions()) {
                    items.add(new OptionDialog.OptionItem(option.label));
                }
                showList(pref.getTitle(), items, pref.getIndex(), index -> {
                    // Tapping the option that is already selected changes nothing and reports
                    // nothing.
                    if (index != pref.getIndex()) {
                        pref.setIndex(index);
                        // Updates every control, including this button's label, without reporting
                        // anything.
                        refresh();
                        changed(pref);
                    }
                });
            }
        });
        return valueControl(button, pref.getTitle(), () -> pref.getSelected().label);
    }

    private Control createTextButton(final TextPref pref) {
        final Button button = createValueButton(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only when the editor calls onChanged. onAction does nothing here.
                pref.showEditor(activity, new TextPref.EditorCallback() {
                    @Override
                    public void onAction(Context ctx, EditText editor) {
                    }

                    @Override
                    public void onChanged() {
                        refresh();
                        changed(pref);
                    }
                }, false);
            }
        });
        // The text is shown exactly as the setting holds it.
        return valueControl(button, pref.getTitle(), pref::getValue);
    }

    private Control createImageButton(final UriPref pref) {
        final Button button = createValueButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker starts, because the result comes back later in
                // onActivityResult, which has to know which setting it is for.
                pickingPref = pref;
                // GET_CONTENT with CATEGORY_OPENABLE asks for any image the app can open as a
                // stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                } catch (RuntimeException e) {
                    // A picker that can't be started is only logged, and the setting keeps its
                    // value.
                    Logger.logException(e);
                }
            }
        });
        return valueControl(button, pref.getTitle(), () -> {
            // The label is the address's last path segment, or empty when the address has none.
            String name = pref.getValue().getLastPathSegment();
            return name != null ? name : "";
        });
    }

    private Control createFontButton(final ObjectPref pref) {
        final Button button = createValueButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font list is built again on each tap, from the system fonts only.
                final ArrayList<FontEntry> fonts = new ArrayList<>();
                FontEntry.addSystemFonts(fonts);
                ArrayList<OptionDialog.OptionItem> items = new ArrayList<>();
                int selected = -1;
                for (int i = 0; i < fonts.size(); i++) {
                    items.add(new OptionDialog.OptionItem(fonts.get(i).getLabel(activity)));
                    // selected stays -1 when the current font is not one of the system fonts.
                    if (fonts.get(i).equals(pref.getValue())) {
                        selected = i;
                    }
                }
                showList(pref.getTitle(), items, selected, index -> {
                    // Unlike a choice, a font pick is applied and reported even when it is the
                    // font already set.
                    pref.setValue(fonts.get(index));
                    refresh();
                    changed(pref);
                });
            }
        });
        return valueControl(button, pref.getTitle(), () -> pref.getValue().getLabel(activity));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and results when no pick is pending, are left for other
        // hooks.
        if (requestCode != REQUEST_PICK_IMAGE || pickingPref == null) {
            return;
        }
        UriPref pref = pickingPref;
        // Cleared before the result is checked, so a cancelled pick leaves no pending setting
        // behind.
        pickingPref = null;
        Uri uri = data != null ? data.getData() : null;
        // A cancelled pick, or a result without an address, leaves the setting unchanged and
        // reports nothing.
        if (resultCode == Activity.RESULT_OK && uri != null) {
            pref.setValue(uri);
            refresh();
            changed(pref);
        }
    }
}
