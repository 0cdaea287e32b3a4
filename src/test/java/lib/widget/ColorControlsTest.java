/*
 * Drives the colour controls through real presses on a started activity. It covers ColorPickerRow
 * switching between a solid colour and a gradient, ColorPickerView's two-colour panel with its
 * eyedropper hand-off and gradient sheet, ColorSwatchBar's tapped and edited palette kept in
 * PrefStore, and CurveEditorView's pattern dialog. Each test builds its control with Host.show,
 * presses views found by type or by child index, and fills colour dialogs through pick. It then
 * asserts on the control's getters or on listener callbacks gathered into local lists. Because
 * views are reached by child position, a change to a control's child order breaks these paths.
 */
package lib.widget;

import static lib.widget.PickerTesting.click;
import static lib.widget.PickerTesting.first;
import static lib.widget.PickerTesting.press;
import static lib.widget.PickerTesting.root;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import app.shape.GradientColor;
import storage.compat.PrefStore;

/**
 * The controls that open the colour and gradient dialogs, and what they keep of the user's pick.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorControlsTest {

    /**
     * Tests pick among the returned previews by index, so the order in which PickersTest.findAll
     * adds them decides which swatch is pressed.
     */
    static List<ColorPreview> previews(View root) {
        return PickersTest.findAll(root, ColorPreview.class, new ArrayList<>());
    }

    /**
     * Types the hex into the latest colour dialog and presses its OK.
     */
    static void pick(String hex) {
        // A colour dialog must already be showing, because the hex goes to whichever dialog
        // PickerTesting.latest returns.
        Dialog dialog = PickerTesting.latest();
        PickerTesting.typeHex(dialog, hex);
        click(dialog, "Select");
    }

    @Test
    public void theRowPicksASolidColourOrAGradient() {
        MainActivity activity = Host.start();
        ColorPickerRow row = Host.show(activity, new ColorPickerRow(activity), -1, -2);
        press(previews(row).get(0));
        pick("#FF102030");
        // A solid pick leaves the gradient unset, so getGraphicColor stays null until gradient
        // mode is chosen.
        assertEquals(0xFF102030, row.getColor());
        assertNull(row.getGraphicColor());

        // The row's first child leads to gradient mode; Host.layout runs before the
        // GradientPreviewLayout is looked up and pressed.
        press(row.getChildAt(0));
        Host.layout(activity);
        press(PickersTest.findAll(row, GradientPreviewLayout.class, new ArrayList<>()).get(0));
        Dialog sheet = PickerTesting.latest();
        // Only the stop at position 1 is recoloured, to red; the other stop stays white, which is
        // why the expected colours are white then red and getColor reports white.
        GradientPickerTest.recolour(sheet, 1, "#FFFF0000");
        click(sheet, "OK");
        assertArrayEquals(new int[] {Color.WHITE, Color.RED}, row.getGraphicColor().getColors());
        assertEquals("in gradient mode the colour is white", Color.WHITE, row.getColor());
    }

    @Test
    public void theRowsGradientStopEditorShowsTheEyedropperButNoAlpha() {
        MainActivity activity = Host.start();
        ColorPickerRow row = Host.show(activity, new ColorPickerRow(activity), -1, -2);
        press(row.getChildAt(0));
        Host.layout(activity);
        press(PickersTest.findAll(row, GradientPreviewLayout.class, new ArrayList<>()).get(0));
        Dialog sheet = PickerTesting.latest();
        // Position 1 is the right end of the bar; handleAt turns it into the pixel where that
        // stop's handle is tapped, which opens the stop's colour dialog.
        float[] at = GradientPickerTest.handleAt(GradientPickerTest.stops(sheet), 1);
        PickerTesting.tap(GradientPickerTest.stops(sheet), at[0], at[1]);
        Dialog stop = PickerTesting.latest();
        // The fourth child of the preview row is the hide-panel button; the stop editor shows it,
        // while the Opacity slider is present but not shown.
        assertTrue("the hide-panel button", PickerTesting.previewRow(stop).getChildAt(3).isShown());
        assertFalse("no alpha slider", OptionDialogTest.findText(root(stop), "Opacity").isShown());
    }

    @Test
    public void thePanelPicksTwoColoursStopsAngleAndModeAndHandsBothDialogsToTheEyedropper() {
        MainActivity activity = Host.start();
        ColorPickerView panel = Host.show(activity, new ColorPickerView(activity), -1, -2);
        panel.setColor(new GradientColor(Color.RED, Color.BLUE));
        // With the picker enabled, the hide-panel button hides the dialogs, and setPickerColor
        // later feeds a colour back and shows them again.
        panel.setPickerEnabled(true);
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener store the latest gradient, since
        // captured locals must be effectively final.
        GradientColor[] last = new GradientColor[1];
        panel.setOnEventListener(new ColorPickerView.OnEventListener() {
            public void onOpened(ColorPickerView control) {
                events.add("opened");
            }

            public void onClosed(ColorPickerView control) {
                events.add("closed");
            }

            public void onChanged(ColorPickerView control, GradientColor newColor) {
                last[0] = newColor;
            }
        });
        press(previews(panel).get(0));
        Dialog dialog = PickerTesting.latest();
        // Pressing hide closes the colour dialog; setPickerColor(GREEN) reopens it holding green,
        // which Select then applies to the first colour.
        press(PickerTesting.previewRow(dialog).getChildAt(3));
        assertFalse(dialog.isShowing());
        panel.setPickerColor(Color.GREEN);
        assertTrue(dialog.isShowing());
        click(dialog, "Select");
        ViewGroup pickerRow = (ViewGroup) previews(panel).get(0).getParent();
        // The third child of the row holding the previews copies the first colour to the second,
        // as the green second colour shows; the second preview is then re-picked to blue.
        press(pickerRow.getChildAt(2));
        assertEquals("copied to the second", Color.GREEN, last[0].getSecondColor());
        press(previews(panel).get(1));
        pick("#FF0000FF");

        press(panel.getChildAt(0));
        Host.layout(activity);
        press(PickersTest.findAll(panel, GradientPreviewLayout.class, new ArrayList<>()).get(0));
        Dialog sheet = PickerTesting.latest();
        // Button 1 of the gradient page adds a stop and opens its colour dialog; hiding that
        // dialog also hides the sheet, and setPickerColor(WHITE) gives the new stop white and
        // shows both again.
        press(GradientPickerTest.stopButton(sheet, 1));
        Dialog stop = PickerTesting.latest();
        press(PickerTesting.previewRow(stop).getChildAt(3));
        assertFalse("the sheet hides with the colour panel", sheet.isShowing());
        panel.setPickerColor(Color.WHITE);
        assertTrue(sheet.isShowing() && stop.isShowing());
        click(stop, "Select");
        click(sheet, "OK");
        // Exactly two opened and closed pairs are expected, although four dialogs were shown
        // during the test.
        assertEquals(List.of("opened", "closed", "opened", "closed"), events);
        // The rows' parent holds the mode controls in its second child; that child's second button
        // gives mode 1, and the first ProgressSlider then sets the angle.
        press(((ViewGroup) ((ViewGroup) pickerRow.getParent()).getChildAt(1)).getChildAt(1));
        Host.layout(activity);
        PickerTesting.slide(PickersTest.findAll(panel, ProgressSlider.class, new ArrayList<>()).get(0), 1);

        assertArrayEquals(new int[] {Color.GREEN, Color.WHITE, Color.BLUE}, last[0].getColors());
        assertEquals("line mode", 1, last[0].getMode());
        // 179 is the slider's end plus 180 wrapped into the range 0 to 359, which places that end
        // at 359, since 359 + 180 = 539 and 539 - 360 = 179.
        assertEquals("the slider's end, shifted by 180", 179, last[0].getGradientAngle());
    }

    @Test
    public void theSwatchBarReportsATappedSwatchAndKeepsItsEditedPalette() {
        MainActivity activity = Host.start();
        List<String> selected = new ArrayList<>();
        // The store stub supplies the default colour, the PrefStore key under which the palette is
        // saved, and a log line for each selection with its user flag.
        ColorSwatchBar.ColorStore store = new ColorSwatchBar.ColorStore() {
            public int getDefaultColor() {
                return 0xFF757575;
            }

            public String getPreferenceKey() {
                return "Test.Swatches";
            }

            public void onColorSelected(int color, boolean user) {
                selected.add(Integer.toHexString(color) + " " + user);
            }
        };
        ColorSwatchBar bar = Host.show(activity, new ColorSwatchBar(activity, store), -1, -2);
        List<ColorPreview> swatches = previews(bar);
        // Tapping the fourth swatch is reported as white with user true; the parent's fifth child
        // then opens the palette editor.
        press(swatches.get(3));
        press(((ViewGroup) swatches.get(0).getParent()).getChildAt(4));
        Dialog palette = PickerTesting.latest();
        press(previews(root(palette)).get(3));
        // The six-digit hex is stored as 0xFF123456, so a hex without alpha comes out opaque; this
        // edit is reported with user false.
        pick("#123456");
        click(palette, "OK");
        assertEquals("the tapped swatch is the selected one", List.of("ffffffff true", "ff123456 false"), selected);
        assertEquals(0xFF123456, swatches.get(3).getColor());

        // A new bar built from the same store reads the palette back from PrefStore.
        List<ColorPreview> again = previews(new ColorSwatchBar(activity, store));
        assertEquals("the palette is kept", 0xFF123456, again.get(3).getColor());
        // The palette is stored as signed decimal ints joined by commas; 0xFF123456 is 4279383126
        // unsigned, and minus 2^32 that gives -15584170.
        assertEquals("-16777216,-13619152,-9079435,-15584170", PrefStore.getInstance().getString("Test.Swatches", ""));
    }

    @Test
    public void theCurveButtonSetsThePatternModeAndAngle() {
        MainActivity activity = Host.start();
        GradientColor colour = new GradientColor(Color.RED, Color.BLUE);
        CurveEditorView button = Host.show(activity, new CurveEditorView(activity), 100, 100);
        button.setColor(colour);
        // A one-element counter, so the lambda can increment it.
        int[] changes = {0};
        button.setOnCurveChangedListener(() -> changes[0]++);
        press(button);
        Dialog dialog = PickerTesting.latest();
        // The view tagged "C2" selects that pattern, and the colour takes "C2" as its name.
        press(root(dialog).findViewWithTag("C2"));
        // The control beside the 90° label sets mode 1, asserted as circle, and the 90° button
        // sets the angle.
        press(((ViewGroup) OptionDialogTest.findText(root(dialog), "90\u00b0").getParent()).getChildAt(1));
        click(dialog, "90\u00b0");
        click(dialog, "OK");
        assertEquals("C2", colour.getName());
        assertEquals("circle", 1, colour.getMode());
        assertEquals("the button's 90 is the slider's, so the angle is 270", 270, colour.getGradientAngle());
        // The listener fires once on OK, even though the name, mode and angle were all changed
        // inside the dialog.
        assertEquals(1, changes[0]);
    }
}
