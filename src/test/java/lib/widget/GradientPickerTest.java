/*
 * Drives the editor sheet of GradientPickerBase: recolouring stops through the colour dialog,
 * adding and dragging stops, and the presets page with save, apply, reorder, delete, the cap of
 * 100 presets and storage in PrefStore under "GradientPicker". open builds a sheet whose
 * onGradientChanged appends the colours array and then the positions array to a list. The other
 * helpers reach views by child index from the GradientView bar or the preset RecyclerView, so
 * layout order matters. Presets are checked through the stored string, in which each stop is
 * colour:position, stops are joined by commas and each gradient ends with "|".
 */
package lib.widget;

import static lib.widget.PickerTesting.click;
import static lib.widget.PickerTesting.first;
import static lib.widget.PickerTesting.press;
import static lib.widget.PickerTesting.root;
import static lib.widget.PickerTesting.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import storage.compat.PrefStore;
import util.DisplayUtils;

/**
 * The gradient editor as a user drives it: its stops, its presets and what OK reports.
 */
@RunWith(RobolectricTestRunner.class)
public class GradientPickerTest {
    /**
     * Colours are concatenated as signed decimal ints, so Color.RED appears as -65536, the form in
     * which the stored string holds them.
     */
    static final String RED_BLUE = Color.RED + ":0.0," + Color.BLUE + ":1.0";
    static final String GREEN_BLUE = Color.GREEN + ":0.0," + Color.BLUE + ":1.0";

    /**
     * The gradient editor on the activity, red to blue; OK adds the colours and the positions to
     * reported.
     */
    static Dialog open(MainActivity activity, List<Object> reported) {
        GradientPickerBase picker = new GradientPickerBase(activity) {
            @Override
            public void onGradientChanged(int[] colors, float[] positions) {
                reported.add(colors);
                reported.add(positions);
            }
        };
        picker.setStops(new int[] {Color.RED, Color.BLUE}, new float[] {0, 1});
        picker.buildContent(activity);
        // Runs the work queued on the main looper so the sheet is showing before
        // PickerTesting.latest picks it.
        ShadowLooper.idleMainLooper();
        return PickerTesting.latest();
    }

    static GradientView stops(Dialog sheet) {
        return PickersTest.findAll(root(sheet), GradientView.class, new ArrayList<>()).get(0);
    }

    /**
     * The gradient page's buttons: 0 saves the gradient as a preset, 1 adds a stop.
     */
    public static View stopButton(Dialog sheet, int index) {
        // The bar's parent holds the button row in its first child.
        return ((ViewGroup) ((ViewGroup) stops(sheet).getParent()).getChildAt(0)).getChildAt(index);
    }

    /**
     * The presets page's buttons below the list: 1 the reorder panel, 2 the delete grid.
     */
    static View presetButton(Dialog sheet, int index) {
        return ((ViewGroup) ((ViewGroup) presetList(sheet).getParent()).getChildAt(2)).getChildAt(index);
    }

    static RecyclerView presetList(Dialog sheet) {
        return (RecyclerView) first(root(sheet), "RecyclerView");
    }

    /**
     * The x of a stop's position on the bar and the y of the handles below it.
     */
    static float[] handleAt(GradientView bar, float position) {
        int radius = DisplayUtils.dpToPx(bar.getContext(), 10);
        // Handles are inset by a 10 dp radius at each end; with a 300 px bar and a 20 px radius,
        // position 0.25 gives x = 20 + 0.25 × 260 = 85, and y lies 1.5 radii above the bottom.
        return new float[] {radius + position * (bar.getWidth() - 2 * radius), bar.getHeight() - 1.5f * radius};
    }

    /**
     * Taps the stop at position and gives it the colour typed as hex in the colour dialog.
     */
    static void recolour(Dialog sheet, float position, String hex) {
        float[] at = handleAt(stops(sheet), position);
        tap(stops(sheet), at[0], at[1]);
        Dialog colour = PickerTesting.latest();
        PickerTesting.typeHex(colour, hex);
        click(colour, "Select");
    }

    static String storedPresets() {
        // The first PRESET entry under "GradientPicker" holds the gradients string; null means no
        // such entry was found.
        for (PrefStore.Entry entry : PrefStore.getInstance().getEntries("GradientPicker")) {
            if (entry.type.equals("PRESET")) {
                return entry.getString("gradients", "");
            }
        }
        return null;
    }

    @Test
    public void stopsAreRecolouredAddedAndMovedAndOkReportsThem() {
        MainActivity activity = Host.start();
        List<Object> reported = new ArrayList<>();
        Dialog sheet = open(activity, reported);
        recolour(sheet, 0, "#FF00FF00");
        press(stopButton(sheet, 1));
        // The new stop's colour dialog is closed with Select as it opened, which gives the white
        // middle stop expected below.
        click(PickerTesting.latest(), "Select");
        GradientView bar = stops(sheet);
        float[] from = handleAt(bar, 0.5f);
        // The new stop is taken to sit at 0.5 and is dragged to 0.25; positions are compared
        // within 0.01 because the drag lands on whole pixels.
        PickerTesting.drag(bar, from[0], from[1], handleAt(bar, 0.25f)[0], from[1]);
        click(sheet, "OK");
        assertArrayEquals(new int[] {Color.GREEN, Color.WHITE, Color.BLUE}, (int[]) reported.get(0));
        assertArrayEquals(new float[] {0, 0.25f, 1}, (float[]) reported.get(1), 0.01f);
    }

    @Test
    public void aSemiTransparentStopColourComesBackExactly() {
        MainActivity activity = Host.start();
        List<Object> reported = new ArrayList<>();
        GradientPickerBase picker = new GradientPickerBase(activity) {
            @Override
            public void onGradientChanged(int[] colors, float[] positions) {
                reported.add(colors);
            }
        };
        // A stop with alpha 0x80 must come back unchanged, alpha included.
        picker.setStops(new int[] {0x80336699, Color.BLUE}, new float[] {0, 1});
        picker.buildContent(activity);
        ShadowLooper.idleMainLooper();
        click(PickerTesting.latest(), "OK");
        assertArrayEquals(new int[] {0x80336699, Color.BLUE}, (int[]) reported.get(0));
    }

    @Test
    public void presetsAreSavedAppliedReorderedDeletedAndKeptOverARestart() {
        MainActivity activity = Host.start();
        List<Object> reported = new ArrayList<>();
        Dialog sheet = open(activity, reported);
        // Saving switches the tabs to presets, index 1; clicking Gradient returns to the stops
        // before a green-to-blue gradient is saved too.
        press(stopButton(sheet, 0));
        TabBar tabs = (TabBar) first(root(sheet), "TabBar");
        assertEquals("a saved gradient shows the presets", 1, tabs.getSelectedItem());
        click(sheet, "Gradient");
        recolour(sheet, 0, "#FF00FF00");
        press(stopButton(sheet, 0));
        RecyclerView list = presetList(sheet);
        // The newer preset is listed first, so position 1 holds red-to-blue, which is applied here
        // and reported on OK.
        press(list.findViewHolderForAdapterPosition(1).itemView);

        press(presetButton(sheet, 1));
        Dialog panel = PickerTesting.latest();
        // Dragging item 1 to 0 puts red-to-blue first; the delete grid then removes position 1,
        // leaving red-to-blue alone.
        PickerTesting.dragItem((RecyclerView) first(root(panel), "RecyclerView"), 1, 0);
        click(panel, "OK");
        assertEquals(RED_BLUE + "|" + GREEN_BLUE + "|", storedPresets());
        press(presetButton(sheet, 2));
        Dialog grid = PickerTesting.latest();
        press(((RecyclerView) first(root(grid), "RecyclerView")).findViewHolderForAdapterPosition(1).itemView);
        click(grid, "OK");
        assertEquals(RED_BLUE + "|", storedPresets());
        click(sheet, "OK");
        assertArrayEquals("the tapped preset is the gradient",
                new int[] {Color.RED, Color.BLUE}, (int[]) reported.get(0));

        // A new activity opens on the presets tab with the single kept preset; deleting it and
        // cancelling the sheet leaves the next sheet with an empty list.
        sheet = open(Host.start(), reported);
        assertEquals("the presets, open, after a restart", 1, ((TabBar) first(root(sheet), "TabBar")).getSelectedItem());
        assertEquals(1, presetList(sheet).getAdapter().getItemCount());
        press(presetButton(sheet, 2));
        grid = PickerTesting.latest();
        press(((RecyclerView) first(root(grid), "RecyclerView")).findViewHolderForAdapterPosition(0).itemView);
        click(grid, "OK");
        click(sheet, "Cancel");
        sheet = open(activity, reported);
        assertEquals("no presets come back as none", 0, presetList(sheet).getAdapter().getItemCount());
    }

    @Test
    public void aHundredPresetsTakeNoNewOneButADuplicateStillMovesUp() {
        MainActivity activity = Host.start();
        StringBuilder hundred = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            // Each preset gets a distinct first colour, 0xFF000000 | i, so position 5 is
            // 0xFF000005.
            hundred.append(0xFF000000 | i).append(":0.0,").append(Color.WHITE).append(":1.0|");
        }
        PrefStore.Entry entry = new PrefStore.Entry();
        entry.type = "PRESET";
        entry.setString("gradients", hundred.toString());
        PrefStore.getInstance().addEntry("GradientPicker", entry);

        Dialog sheet = open(activity, new ArrayList<>());
        // A 101st save is refused: the tabs stay on index 0 and a dialog shows the limit message.
        press(stopButton(sheet, 0));
        assertEquals(0, ((TabBar) first(root(sheet), "TabBar")).getSelectedItem());
        assertNotNull(OptionDialogTest.findText(root(PickerTesting.latest()), "At most 100 presets can be saved."));

        press(presetList(sheet).findViewHolderForAdapterPosition(5).itemView);
        press(stopButton(sheet, 0));
        click(sheet, "Cancel");
        // Applying preset 5 and saving it again moves it to the front, ahead of 0xFF000000, and
        // Cancel does not undo that stored order.
        assertTrue(storedPresets().startsWith(0xFF000005 + ":0.0," + Color.WHITE + ":1.0|" + 0xFF000000 + ":"));
    }
}
