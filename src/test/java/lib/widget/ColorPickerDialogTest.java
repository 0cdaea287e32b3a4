/*
 * Drives the colour dialog opened by PickerTesting.openColor on a started activity. It covers the
 * square, wheel, RGB and HSV styles, the alpha slider and typed hex, the preview row's copy and
 * move actions, and the preset grid with its reorder and delete panels. Views are reached by class
 * name through first and shown, or by child index. Each test collects what Select reports into a
 * list and compares it with exact colours, some of them built with Color.HSVToColor. The chosen
 * style and the place of the preview row carry over to the next dialog, and presets carry over to
 * a new activity.
 */
package lib.widget;

import static lib.widget.PickerTesting.click;
import static lib.widget.PickerTesting.first;
import static lib.widget.PickerTesting.openColor;
import static lib.widget.PickerTesting.press;
import static lib.widget.PickerTesting.root;
import static lib.widget.PickerTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import util.DisplayUtils;

/**
 * The colour dialog as a user drives it: each style, alpha, typed hex, the preview row and the
 * clipboard, and what OK reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    /**
     * Opens the style menu from the header and picks the style of the index (0 square, 1 wheel,
     * 2 RGB, 3 HSV).
     */
    static void chooseStyle(Dialog dialog, int index) {
        // The header's second child holds two style buttons of which only one is visible;
        // whichever is visible opens the style popup.
        ViewGroup slot = (ViewGroup) ((ViewGroup) first(root(dialog), "ColorPickerHeader")).getChildAt(1);
        View button = slot.getChildAt(0).getVisibility() == View.VISIBLE ? slot.getChildAt(0) : slot.getChildAt(1);
        press(button);
        // findViewWithTag compares with equals, so the autoboxed index matches an Integer tag.
        press(PickersTest.latestPopup().getContentView().findViewWithTag(index));
    }

    @Test
    public void theSquareWithItsHueBarAndTheWheelPickAColourAndTheStyleIsKept() {
        MainActivity activity = Host.start();
        List<Integer> picked = new ArrayList<>();
        // pad keeps taps 10 dp inside the edges of the square and the hue bar.
        int pad = DisplayUtils.dpToPx(activity, 10);
        Dialog dialog = openColor(activity, 0xFF336699, true, picked);
        View square = first(root(dialog), "SvView");
        tap(square, square.getWidth() - pad, square.getHeight() / 2f);
        View hueBar = first(root(dialog), "HueBar");
        tap(hueBar, hueBar.getWidth() / 2f, hueBar.getHeight() - pad);
        click(dialog, "Select");
        // The tap near the right edge at half height is expected to give full saturation and value
        // 0.5, and the tap near the bottom of the hue bar hue 0.
        assertEquals(List.of(Color.HSVToColor(new float[] {0, 1, 0.5f})), picked);

        dialog = openColor(activity, 0xFF336699, true, picked);
        chooseStyle(dialog, 1);
        View disc = first(root(dialog), "DiscView");
        // radius is the disc's half-size less 8 dp; a tap radius/2 below the centre is expected to
        // give hue 90 and saturation 0.5.
        float radius = Math.min(disc.getWidth(), disc.getHeight()) / 2f - DisplayUtils.dpToPx(activity, 8);
        tap(disc, disc.getWidth() / 2f, disc.getHeight() / 2f + radius / 2);
        click(dialog, "Select");
        float[] hsv = new float[3];
        // The wheel keeps the start colour's value, so the expected colour takes hsv[2] from
        // 0xFF336699.
        Color.colorToHSV(0xFF336699, hsv);
        assertEquals("straight down is hue 90, half way out half saturated",
                Color.HSVToColor(new float[] {90, 0.5f, hsv[2]}), (int) picked.get(1));

        dialog = openColor(activity, 0xFF336699, true, picked);
        // Reopening shows DiscView, so the wheel chosen in the previous dialog is kept.
        assertFalse("the wheel is kept as the style", PickerTesting.shown(root(dialog), "DiscView").isEmpty());
    }

    @Test
    public void theRgbAndHsvSlidersWithTheirSteppersAndTheHueWheelPickAColour() {
        MainActivity activity = Host.start();
        List<Integer> picked = new ArrayList<>();
        Dialog dialog = openColor(activity, 0xFF336699, true, picked);
        chooseStyle(dialog, 2);
        List<View> sliders = PickerTesting.shown(root(dialog), "ProgressSlider");
        PickerTesting.slide((ProgressSlider) sliders.get(0), 1);
        PickerTesting.slide((ProgressSlider) sliders.get(1), 0);
        // Worked from 0xFF336699: red slides to FF, green to 00, and B's plus stepper turns 0x99
        // into 0x9A, giving 0xFFFF009A.
        step(dialog, "B", 1);
        click(dialog, "Select");
        assertEquals(List.of(0xFFFF009A), picked);

        dialog = openColor(activity, 0xFF336699, true, picked);
        chooseStyle(dialog, 3);
        sliders = PickerTesting.shown(root(dialog), "ProgressSlider");
        PickerTesting.slide((ProgressSlider) sliders.get(0), 1);
        // The value of 0xFF336699 is 0x99 / 255 = 0.6, and the minus stepper lowers it to 0.59;
        // the tap at the hue slider's right end gives 359.
        step(dialog, "V", 0);
        View hue = first(root(dialog), "HueSlider");
        tap(hue, hue.getWidth(), hue.getHeight() / 2f);
        assertEquals(Color.HSVToColor(new float[] {359, 1, 0.59f}), PickerTesting.previewColor(dialog));

        // The "H" label opens a separate hue wheel dialog; it is drawn first so the WheelView's
        // size is known before the tap point is computed.
        click(dialog, "H");
        Dialog wheelDialog = PickerTesting.latest();
        PickerTesting.draw(wheelDialog);
        View wheel = first(root(wheelDialog), "WheelView");
        float radius = Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        // A tap at 0.9 of the radius above the centre is expected to give hue 90 while saturation
        // and value stay as set.
        tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f - radius * 0.9f);
        click(wheelDialog, "OK");
        click(dialog, "Select");
        assertEquals("straight up on the wheel is hue 90",
                Color.HSVToColor(new float[] {90, 1, 0.59f}), (int) picked.get(1));
    }

    @Test
    public void alphaTypedHexThePreviewRowAndTheClipboard() {
        MainActivity activity = Host.start();
        List<Integer> picked = new ArrayList<>();
        Dialog dialog = openColor(activity, 0x80FF0000, true, picked);
        ProgressSlider alpha = (ProgressSlider) OptionDialogTest.findText(root(dialog), "Opacity").getParent().getParent();
        // 0x80FF0000 has alpha 0x80 = 128, shown as the slider's progress; sliding to 0 keeps the
        // RGB and clears only the alpha.
        assertEquals(0x80, alpha.getProgress());
        PickerTesting.slide(alpha, 0);
        assertEquals(0x00FF0000, PickerTesting.previewColor(dialog));

        // Five hex digits are no colour, so the editor stays open and is dismissed by hand before
        // the next try.
        Dialog hex = PickerTesting.typeHex(dialog, "#12345");
        assertTrue("text that is no colour keeps the editor open", hex.isShowing());
        hex.dismiss();
        hex = PickerTesting.typeHex(dialog, "#4D112233");
        assertFalse(hex.isShowing());
        assertEquals(0x4D, alpha.getProgress());

        ViewGroup row = PickerTesting.previewRow(dialog);
        ViewGroup column = (ViewGroup) row.getParent();
        // The preview row's first child opens a menu: Copy puts the hex with its alpha on the
        // clipboard, and Bottom moves the row to index 3 of its column.
        press(row.getChildAt(0));
        click(PickerTesting.latest(), "Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#4D112233", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        press(row.getChildAt(0));
        click(PickerTesting.latest(), "Bottom");
        assertEquals("the preview row moves below the panels", 3, column.indexOfChild(row));
        click(dialog, "Select");
        assertEquals(List.of(0x4D112233), picked);

        // Opened without alpha, the dialog hides Opacity and keeps the row at index 3; 0x80FF0000
        // over black is 0xFF × 0x80 / 0xFF = 0x80 red, so 0xFF800000.
        dialog = openColor(activity, 0x80FF0000, false, picked);
        assertFalse("no alpha slider without alpha", OptionDialogTest.findText(root(dialog), "Opacity").isShown());
        row = PickerTesting.previewRow(dialog);
        assertEquals("the row's place is kept", 3, ((ViewGroup) row.getParent()).indexOfChild(row));
        click(dialog, "Select");
        assertEquals("a translucent colour goes opaque over black", 0xFF800000, (int) picked.get(1));
    }

    @Test
    public void presetsAreSavedAppliedReorderedDeletedAndKeptOverARestart() {
        MainActivity activity = Host.start();
        List<Integer> picked = new ArrayList<>();
        Dialog dialog = openColor(activity, 0xFF112233, true, picked);
        ViewGroup row = PickerTesting.previewRow(dialog);
        // The row's second child saves the current colour as a preset; two saves put the newer
        // preset first in the grid.
        press(row.getChildAt(1));
        PickerTesting.typeHex(dialog, "#FF445566");
        press(row.getChildAt(1));
        RecyclerView grid = (RecyclerView) first(root(dialog), "RecyclerView");
        assertEquals(List.of(0xFF445566, 0xFF112233), PickerTesting.swatchColors(grid));
        press(grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(0xFF112233, PickerTesting.previewColor(dialog));

        // Below the grid, button 1 opens the reorder panel and button 2 the delete grid; dragging
        // item 1 to 0 swaps the two, and deleting position 1 drops 0xFF445566.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(1);
        press(buttons.getChildAt(1));
        Dialog reorder = PickerTesting.latest();
        PickerTesting.dragItem((RecyclerView) first(root(reorder), "RecyclerView"), 1, 0);
        click(reorder, "OK");
        assertEquals(List.of(0xFF112233, 0xFF445566), PickerTesting.swatchColors(grid));
        press(buttons.getChildAt(2));
        Dialog editor = PickerTesting.latest();
        press(((RecyclerView) first(root(editor), "RecyclerView")).findViewHolderForAdapterPosition(1).itemView);
        click(editor, "OK");
        assertEquals(List.of(0xFF112233), PickerTesting.swatchColors(grid));
        click(dialog, "Select");
        assertEquals(List.of(0xFF112233), picked);

        // A new activity still lists the saved preset, with the grid shown open.
        dialog = openColor(Host.start(), 0xFF000000, true, picked);
        grid = (RecyclerView) first(root(dialog), "RecyclerView");
        assertEquals("the presets, open, after a restart", List.of(0xFF112233), PickerTesting.swatchColors(grid));
    }

    /**
     * Opens the step buttons of the slider labelled label and presses minus (0) or plus (1).
     */
    static void step(Dialog dialog, String label, int button) {
        // Pressing the label's value reveals its steppers in the second child of its parent, minus
        // at index 0 and plus at 1.
        View value = OptionDialogTest.findText(root(dialog), label);
        press(value);
        press(((ViewGroup) ((ViewGroup) value.getParent()).getChildAt(1)).getChildAt(button));
    }
}
