package lib.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;

/**
 * Drives the colour and gradient dialogs in tests: their views by class name, taps, drags and
 * typed hex values.
 */
final class PickerTesting {
    private PickerTesting() {
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * The shown views under root whose class has the simple name, in layout order.
     */
    static List<View> shown(View root, String name) {
        List<View> found = new ArrayList<>();
        for (View view : PickersTest.findAll(root, View.class, new ArrayList<>())) {
            if (view.getClass().getSimpleName().equals(name) && view.isShown()) {
                found.add(view);
            }
        }
        return found;
    }

    static View first(View root, String name) {
        return shown(root, name).get(0);
    }

    /**
     * Clicks the view of the dialog that shows text and lets the dialogs settle.
     */
    static void click(Dialog dialog, String text) {
        press(byText(root(dialog), text));
    }

    static View byText(View root, String text) {
        View view = OptionDialogTest.findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        return view;
    }

    /**
     * Clicks the view and lets the dialogs settle.
     */
    static void press(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(View view, float x, float y) {
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(view, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        Host.touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        Host.touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        Host.touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        Host.touch(view, MotionEvent.ACTION_UP, x1, y1);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Drags the slider's bar from its middle to its start (0) or end (1).
     */
    static void slide(ProgressSlider slider, int end) {
        SeekBar bar = PickersTest.findAll(slider, SeekBar.class, new ArrayList<>()).get(0);
        float y = bar.getHeight() / 2f;
        drag(bar, bar.getWidth() / 2f, y, end * bar.getWidth(), y);
    }

    /**
     * Draws the dialog once, as a screen would, for the views that size themselves when drawn.
     */
    static void draw(Dialog dialog) {
        View root = root(dialog);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * A colour dialog on the activity starting at initial, with or without alpha; OK adds the
     * colour to picked.
     */
    static Dialog openColor(MainActivity activity, int initial, boolean alpha, List<Integer> picked) {
        ColorPickerDialog picker = new ColorPickerDialog() {
            @Override
            public int getInitialColor() {
                return initial;
            }

            @Override
            public void onColorSelected(int color) {
                picked.add(color);
            }
        };
        picker.setAlphaEnabled(alpha);
        picker.buildPicker(activity);
        ShadowLooper.idleMainLooper();
        return latest();
    }

    /**
     * The colour dialog's row of the colour preview and its add-preset, hex and hide-panel
     * buttons.
     */
    static ViewGroup previewRow(Dialog dialog) {
        for (View view : shown(root(dialog), "ColorPreview")) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent.getChildCount() == 4) {
                return parent;
            }
        }
        throw new AssertionError("no preview row");
    }

    static int previewColor(Dialog dialog) {
        return ((ColorPreview) previewRow(dialog).getChildAt(0)).getColor();
    }

    /**
     * Opens the colour dialog's hex editor, types text and presses OK; returns the editor.
     */
    static Dialog typeHex(Dialog dialog, String text) {
        press(previewRow(dialog).getChildAt(2));
        Dialog editor = latest();
        EditText field = PickersTest.findAll(root(editor), EditText.class, new ArrayList<>()).get(0);
        field.setText(text);
        click(editor, "OK");
        return editor;
    }

    /**
     * The colours of the preset swatches in the list, first to last.
     */
    static List<Integer> swatchColors(RecyclerView list) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            colors.add(PickersTest.findAll(item, ColorPreview.class, new ArrayList<>()).get(0).getColor());
        }
        return colors;
    }

    /**
     * Drags the item at from by its handle (the item's second child) just past the item at to,
     * in small steps as a finger moves.
     */
    static void dragItem(RecyclerView list, int from, int to) {
        View item = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = ((ViewGroup) item).getChildAt(1);
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float dx = target.getLeft() - item.getLeft() + Math.signum(target.getLeft() - item.getLeft()) * 10;
        float dy = target.getTop() - item.getTop() + Math.signum(target.getTop() - item.getTop()) * 10;
        Host.touch(list, MotionEvent.ACTION_DOWN, x, y);
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            Host.touch(list, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
            Host.idle(300);
        }
        Host.touch(list, MotionEvent.ACTION_UP, x + dx, y + dy);
        Host.idle(1000);
    }
}
