/*
 * Exercises the picker and popup widgets: the date and time pickers, the scale-mode and suffix
 * buttons, the slider stepper, the action-mode bar, toolbar rows and the quick-action popup in
 * list and grid form with its placement. Most tests start the activity through Host, drive a
 * widget by clicking views that findText or findAll locate, and then read the latest dialog or
 * popup window that Robolectric recorded. findAll and the items fixture are shared with the picker
 * helpers.
 */
package lib.widget;

import static lib.widget.OptionDialogTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import storage.compat.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * Walks the tree in pre-order and appends every view of the type to the caller's list. It
     * returns that same list, so a call can end in get(0).
     */
    static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Always the most recently shown dialog, so each call after a click sees whichever dialog that
     * click opened.
     */
    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theDatePickerReportsThePickedDay() {
        MainActivity activity = Host.start();
        int[] picked = new int[3];
        // Packs the date into one number: 2024, 1, 29 gives 20240000 + 100 + 29 = 20240129, so the
        // month passed is zero-based.
        PickerDialogs.showDatePicker(activity, (y, m, d) -> picked[0] = y * 10000 + m * 100 + d, 2024, 1, 29);
        // The picker is a fragment, so the transaction must run before it can be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        View root = picker.requireDialog().getWindow().getDecorView();
        Button ok = root.findViewById(com.google.android.material.R.id.confirm_button);
        assertEquals("Select", ok.getText().toString());
        assertEquals("Cancel", ((Button) root.findViewById(com.google.android.material.R.id.cancel_button)).getText().toString());
        // Confirming without changes reports the initial date.
        ok.performClick();
        assertEquals("month 1 is February", 20240129, picked[0]);
    }

    @Test
    public void theTimePickerShowsAndReportsHoursMinutesAndSeconds() {
        MainActivity activity = Host.start();
        int[] picked = {-1, -1, -1};
        PickerDialogs.showTimePicker(activity, (h, m, s) -> {
            picked[0] = h;
            picked[1] = m;
            picked[2] = s;
        }, 13, 5, 9);
        // 13:05:09 is shown in 12-hour form with zero-padded minutes and seconds.
        assertNotNull(findText(dialogView(), "1:05:09 PM"));
        assertNotNull(findText(dialogView(), "Minute"));
        List<NumberPicker> pickers = findAll(dialogView(), NumberPicker.class, new ArrayList<>());
        // The second NumberPicker is the minute picker, ranging up to 59.
        assertEquals(59, pickers.get(1).getMaxValue());

        EditText minutes = findAll(pickers.get(1), EditText.class, new ArrayList<>()).get(0);
        // The text is typed into the picker's field and never committed by leaving it; OK must
        // still read the typed 30.
        minutes.requestFocus();
        minutes.setText("30");
        findText(dialogView(), "OK").performClick();
        assertEquals(13, picked[0]);
        assertEquals("a typed value counts", 30, picked[1]);
        assertEquals(9, picked[2]);
    }

    @Test
    public void theScaleModeButtonPicksFitFillOrStretchAndOpensItsHelp() {
        MainActivity activity = Host.start();
        ScaleModeView button = Host.show(activity, new ScaleModeView(activity), -2, -2);
        List<Integer> modes = new ArrayList<>();
        button.setOnScaleModeChangedListener(modes::add);
        // Mode 2 is shown as "Stretch"; the click below reports 0 for "Fit".
        button.setScaleMode(2);
        assertEquals("Stretch", button.getText().toString());

        button.performClick();
        ((View) findText(dialogView(), "Fit").getParent()).performClick();
        assertEquals(List.of(0), modes);
        assertEquals("Fit", button.getText().toString());

        button.setScaleMode(2);
        button.setStretchEnabled(false);
        // Turning stretch off while mode 2 is set moves the mode to 1, and the next dialog leaves
        // the option out.
        assertEquals("without stretch the mode falls back to fill", 1, button.getScaleMode());
        button.performClick();
        assertNull(findText(dialogView(), "Stretch"));

        // Tapping the dialog title opens the help page in a WebView.
        findText(dialogView(), "Scale mode").performClick();
        ShadowLooper.idleMainLooper();
        WebView page = findAll(dialogView(), WebView.class, new ArrayList<>()).get(0);
        assertEquals("file:///android_res/raw/help_scale_mode.html", Shadows.shadowOf(page).getLastLoadedUrl());
        // openRawResource throws if the resource doesn't exist, so this also checks that the page
        // is packaged.
        activity.getResources().openRawResource(app.R.raw.help_scale_mode);
    }

    @Test
    public void theSuffixButtonEditsAndKeepsAFileNameSuffix() {
        MainActivity activity = Host.start();
        // Clears the stored suffix so a value left by another test can't change the expected text.
        PrefStore.getInstance().putString("Test.Suffix", "");
        SuffixPickerButton button = Host.show(activity, new SuffixPickerButton(activity), -2, -2);
        // One item with separator "_" and number 7 reads "_7" before any edit.
        button.setItemsAndKey(new SuffixPickerButton.PickerItem[]{
                new SuffixPickerButton.PickerItem("_", 7, new SuffixPickerButton.DigitCountOptions())}, "Test.Suffix");
        assertEquals("_7", button.getText().toString());

        button.performClick();
        findText(dialogView(), "#").performClick();
        // The popup offers digit counts; "###" pads 7 to three digits.
        findText(latestPopup().getContentView(), "###  -  007").performClick();
        findText(dialogView(), "_").performClick();
        // Swapping the separator gives "-007", which the dialog previews before OK.
        findText(latestPopup().getContentView(), "-").performClick();
        assertNotNull("the dialog shows the suffix as it will be", findText(dialogView(), "-007"));
        findText(dialogView(), "OK").performClick();
        assertEquals("-007", button.getSuffix());
        assertEquals("-007", button.getText().toString());

        SuffixPickerButton again = new SuffixPickerButton(activity);
        again.setItemsAndKey(new SuffixPickerButton.PickerItem[]{
                new SuffixPickerButton.PickerItem("_", 42, new SuffixPickerButton.DigitCountOptions())}, "Test.Suffix");
        // The stored settings apply to the new button's own number: 42 becomes "-042".
        assertEquals("a second button with the key reads it back", "-042", again.getSuffix());

        button.performClick();
        findText(dialogView(), "Off").performClick();
        findText(dialogView(), "OK").performClick();
        assertEquals("", button.getSuffix());
        // "Off" leaves an empty suffix, and the button shows a fixed symbol instead of text.
        assertEquals("\ud83d\udeab", button.getText().toString());
    }

    @Test
    public void theStepperStepsItsSliderAndHidesAgain() {
        MainActivity activity = Host.start();
        ProgressSlider slider = new ProgressSlider(activity);
        slider.setRange(0, 200);
        slider.setStepBase(20);
        slider.setProgress(50);
        StepperView stepper = slider.addButton("50");
        Host.show(activity, slider, 600, -2);
        View buttons = stepper.getChildAt(1);
        // The step buttons start hidden and appear when the first child is clicked.
        assertEquals(View.INVISIBLE, buttons.getVisibility());

        stepper.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        ((ViewGroup) buttons).getChildAt(1).performClick();
        // Range 200 and step base 20 give steps of 10: 50 becomes 60, and two steps down give 40.
        assertEquals("a step is a twentieth of the range", 60, slider.getProgress());
        ((ViewGroup) buttons).getChildAt(0).performClick();
        ((ViewGroup) buttons).getChildAt(0).performClick();
        assertEquals(40, slider.getProgress());
        Host.idle(2100);
        // After about 2 s without use the step buttons hide again.
        assertEquals(View.INVISIBLE, buttons.getVisibility());
    }

    @Test
    public void anActionModeTakesTheActivityBarUntilCommitted() {
        MainActivity activity = Host.start();
        List<String> calls = new ArrayList<>();
        ActionModeHelper mode = new ActionModeHelper(activity, new ActionModeHelper.ActionCallback() {
            public void onFinish() { calls.add("finish"); }
            public int getIconRes() { return res.DrawableIds.ic_cancel; }
            public void commit() { calls.add("commit"); }
        });
        ActionModeBar bar = activity.getActionModeBar();
        assertEquals(View.GONE, bar.getVisibility());
        // The bar appears only once the mode is active.
        mode.setActive(true);
        mode.setTitle("2 selected");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(findText(bar, "2 selected"));

        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        // The third child of the bar's row commits, and commit runs before finish.
        row.getChildAt(2).performClick();
        assertEquals(List.of("commit", "finish"), calls);
        assertFalse(mode.isActive());
        assertEquals(View.GONE, bar.getVisibility());

        mode.setActive(true);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("cancel only finishes", List.of("commit", "finish", "finish"), calls);
    }

    @Test
    public void aToolbarRowPutsDividersBetweenItsItems() {
        MainActivity activity = Host.start();
        ToolbarRow row = new ToolbarRow(activity);
        List<String> clicks = new ArrayList<>();
        row.addTextButton("Reset", 0, v -> clicks.add("reset"));
        row.addCheckBox().setText("Lock");
        row.addImageButton(v -> clicks.add("more"));
        Host.show(activity, row, -1, -2);
        ViewGroup content = (ViewGroup) row.getChildAt(0);
        // Three items gain two dividers between them, so the content holds five children and the
        // image button is the last.
        assertEquals(5, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof DividerView && content.getChildAt(3) instanceof DividerView);
        findText(row, "Reset").performClick();
        content.getChildAt(4).performClick();
        assertEquals(List.of("reset", "more"), clicks);
    }

    static QuickActionPopup.Item[] items() {
        // Five entries, where the no-argument Item becomes the separator; Gray (id 4) is disabled.
        QuickActionPopup.Item[] items = {
                new QuickActionPopup.Item(1, "Red"), new QuickActionPopup.Item(2, "Green"),
                new QuickActionPopup.Item(), new QuickActionPopup.Item(3, "Blue"), new QuickActionPopup.Item(4, "Gray")};
        QuickActionPopup.setItemEnabled(items, 4, false);
        return items;
    }

    @Test
    public void aPopupListReportsTheTappedItemAndCloses() {
        MainActivity activity = Host.start();
        View anchor = Host.show(activity, new Button(activity), 200, 100);
        QuickActionPopup popup = new QuickActionPopup(activity);
        List<Integer> picked = new ArrayList<>();
        popup.showList(items(), (p, id) -> picked.add(id));
        popup.showAtAnchor(anchor);
        PopupWindow window = latestPopup();
        assertTrue(window.isShowing());
        assertFalse(findText(window.getContentView(), "Gray").isEnabled());
        // Only the no-argument item turns into a divider.
        assertEquals(1, findAll(window.getContentView(), DividerView.class, new ArrayList<>()).size());
        findText(window.getContentView(), "Blue").performClick();
        assertEquals(List.of(3), picked);
        assertFalse(window.isShowing());
    }

    @Test
    public void aPopupGridLaysItemsOutInColumns() {
        MainActivity activity = Host.start();
        View anchor = Host.show(activity, new Button(activity), 200, 100);
        QuickActionPopup popup = new QuickActionPopup(activity);
        List<Integer> picked = new ArrayList<>();
        popup.populateItems(items(), 2, 1, (p, id) -> picked.add(id));
        popup.showAtAnchor(anchor);
        View content = latestPopup().getContentView();
        GridLayout grid = findAll(content, GridLayout.class, new ArrayList<>()).get(0);
        assertEquals(2, grid.getColumnCount());
        TextView blue = findText(grid, "Blue");
        // In two columns, Red and Green fill row 0 and the spacer takes row 1, column 0, so Blue
        // must sit in column 1.
        assertEquals("the spacer leaves its cell empty", 1,
                ((GridLayout.LayoutParams) blue.getLayoutParams()).columnSpec.equals(GridLayout.spec(1)) ? 1 : 0);
        findText(grid, "Green").performClick();
        assertEquals(List.of(2), picked);
    }

    static int windowY(PopupWindow window) {
        // The popup's vertical position is read from the window layout params of its root view.
        return ((WindowManager.LayoutParams) window.getContentView().getRootView().getLayoutParams()).y;
    }

    @Test
    public void showBelowAnchorPlacesThePopupBelowAndShowAnchoredAtAbove() {
        MainActivity activity = Host.start();
        Button anchor = new Button(activity);
        Host.show(activity, anchor, 200, 100);
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);

        QuickActionPopup below = new QuickActionPopup(activity);
        below.showList(items(), (p, id) -> { });
        below.showBelowAnchor(anchor);
        assertTrue("popup at " + windowY(latestPopup()) + ", anchor at " + at[1],
                windowY(latestPopup()) >= at[1] + anchor.getHeight());
        // Dismisses the first popup before the second is opened.
        below.dismiss();

        // Moving the anchor 300 px down leaves room for the popup above it.
        anchor.setTranslationY(300);
        anchor.getLocationOnScreen(at);

        QuickActionPopup above = new QuickActionPopup(activity);
        above.showList(items(), (p, id) -> { });
        above.showAnchoredAt(anchor, 2, 9);
        PopupWindow window = latestPopup();
        // The popup's bottom edge must not reach past the anchor's top.
        assertTrue(windowY(window) + window.getContentView().getRootView().getMeasuredHeight() <= at[1]);
    }
}
