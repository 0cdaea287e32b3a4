/*
 * Robolectric tests that start the editor activity through Host, place lib.widget views at fixed
 * pixel sizes, lay the window out and then check child bounds, drawn pixels, gesture exclusion
 * rects and listener calls. Small helpers build cells of a known minimum size, fill grids with
 * them, render a view into a bitmap, read window positions and count inked pixel rows. Each test
 * follows the same order: configure, show, change a setting, call Host.layout again so measure and
 * layout run with the new setting, then assert.
 */
package lib.widget;

import static lib.widget.OptionDialogTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * A bare View has no content, so its minimum width and height are the only size it reports to
     * a layout that asks for its natural size.
     */
    static View cell(MainActivity activity, int width, int height) {
        View view = new View(activity);
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
        return view;
    }

    /**
     * Every cell is 100 by 50 px at minimum, which the grid tests rely on for their column and row
     * arithmetic; the grid is returned so a call can be chained.
     */
    static <T extends GridContainer> T grid(MainActivity activity, T grid, int cells) {
        for (int i = 0; i < cells; i++) grid.addView(cell(activity, 100, 50));
        return grid;
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException on a zero width or height.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The manifest declares no right-to-left support; these tests turn it on. */
    static MainActivity startWithRtl() {
        MainActivity activity = Host.start();
        // Views check this flag when they resolve their layout direction, so it must be set before
        // any view is given LAYOUT_DIRECTION_RTL and laid out.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        return activity;
    }

    @Test
    public void gridLayoutsGiveEqualCellsInAsManyColumnsAsTheirRuleSays() {
        MainActivity activity = startWithRtl();
        FixedColumnLayout fixed = grid(activity, new FixedColumnLayout(activity), 7);
        // 320 px with two 10 px column gaps gives (320 - 2 * 10) / 3 = 100 px per column, so cell
        // 1 starts at 100 + 10 = 110 and cell 3 opens row two at 50 + 20 = 70.
        fixed.setColumnCount(3);
        fixed.setSpacing(10, 20);
        Host.show(activity, fixed, 320, -2);
        assertEquals(100, fixed.getChildAt(0).getWidth());
        assertEquals(110, fixed.getChildAt(1).getLeft());
        assertEquals("7 cells in 3 columns take 3 rows", 3 * 50 + 2 * 20, fixed.getHeight());
        assertEquals(70, fixed.getChildAt(3).getTop());
        fixed.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Layout runs again so the new direction mirrors the cells: the first cell's right edge
        // meets the 320 px right edge.
        Host.layout(activity);
        assertEquals("right to left, the first cell is on the right", 320, fixed.getChildAt(0).getRight());

        RangedColumnLayout ranged = grid(activity, new RangedColumnLayout(activity), 20);
        ranged.setSpacing(8, 0);
        ranged.setPadding(16, 0, 16, 0);
        Host.show(activity, ranged, -2, -2);
        // The screen is 320 px wide: (320 + 8 - 32) / (100 + 8) gives 2 columns.
        assertEquals(124, ranged.getChildAt(1).getLeft());
        // With only two columns, cell 2 wraps onto the second row.
        assertTrue(ranged.getChildAt(2).getTop() > 0);
        // Three is more than fit by width, yet the range's minimum wins: cells 0 to 2 share row
        // one and cell 3 wraps, so the grid does not reach four columns.
        ranged.setColumnRange(3, 4);
        Host.layout(activity);
        assertEquals("at least the range's minimum", 0, ranged.getChildAt(2).getTop());
        assertTrue(ranged.getChildAt(3).getTop() > 0);

        FixedGridLayout fixedGrid = grid(activity, new FixedGridLayout(activity), 6);
        // Three 100 px cells with 10 px gaps would need 320 px and fit in 350, yet the test
        // expects cell 2 to start a new row, so only two columns are used.
        fixedGrid.setGridSize(2, 3);
        fixedGrid.setSpacing(10, 0);
        Host.show(activity, fixedGrid, 350, -2);
        assertEquals("columns grow in steps of the row count while they fit", 0, fixedGrid.getChildAt(1).getTop());
        assertTrue(fixedGrid.getChildAt(2).getTop() > 0);
    }

    /**
     * Window coordinates give cells in nested parents one shared origin, so their x and y can be
     * compared directly.
     */
    static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    @Test
    public void aSwatchGridDealsItsCellsByOrientation() {
        MainActivity activity = Host.start();
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < 6; i++) cells.add(new View(activity));
        SwatchGrid grid = new SwatchGrid(activity, cells, 3, 3);
        // Portrait mode is expected to deal the six cells in turn across two columns: cells 0 and
        // 1 share a row and cell 2 starts the next.
        grid.applyOrientation(true);
        Host.show(activity, grid, 300, 300);
        assertEquals("portrait: two columns of three, dealt in turn", at(cells.get(0))[1], at(cells.get(1))[1]);
        assertTrue(at(cells.get(1))[0] > at(cells.get(0))[0]);
        assertTrue(at(cells.get(2))[1] > at(cells.get(0))[1]);

        grid.applyOrientation(false);
        // Landscape mode puts three cells in each row; cell 0's width, 300 / 3 = 100 px, shows the
        // 300 px grid split into equal columns.
        Host.layout(activity);
        assertEquals("landscape: rows of three", at(cells.get(0))[1], at(cells.get(2))[1]);
        assertTrue(at(cells.get(3))[1] > at(cells.get(0))[1]);
        assertEquals(100, cells.get(0).getWidth());
    }

    /**
     * Counts the pixel rows with at least one non-transparent pixel; the break stops a row's scan
     * at its first hit, so each row counts once and the total tracks how tall the drawn text is.
     */
    static int inkRows(Bitmap bitmap) {
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void theCopyrightLineBreaksInTwoWhenItDoesNotFit() {
        MainActivity activity = Host.start();
        CopyrightView wide = new CopyrightView(activity);
        wide.setCopyright(2015, 2024, "A. Author");
        Host.show(activity, wide, 1000, -2);
        CopyrightView narrow = new CopyrightView(activity);
        narrow.setCopyright(2015, 2024, "A. Author");
        // UNSPECIFIED is 0, so passing it as the whole spec asks for the natural one-line width
        // with no limit.
        narrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Ten px less than the one-line width leaves no room for a single line, so the text is
        // expected to break.
        Host.show(activity, narrow, narrow.getMeasuredWidth() - 10, -2);
        // More than one and a half times the height and the inked rows of the wide view points to
        // a second line rather than extra padding.
        assertTrue(narrow.getHeight() > wide.getHeight() * 3 / 2);
        assertTrue("two lines of text", inkRows(draw(narrow)) > inkRows(draw(wide)) * 3 / 2);
    }

    @Test
    public void cutTextGetsAButtonThatShowsAllOfIt() {
        MainActivity activity = Host.start();
        StringBuilder text = new StringBuilder();
        // Forty words, word0 to word39, are far wider than 300 px, so the text cannot all show.
        for (int i = 0; i < 40; i++) text.append("word").append(i).append(' ');
        CopyableTextView view = new CopyableTextView(activity);
        view.setText(text.toString().trim());
        Host.show(activity, view, 300, -2);
        // The second child is the button that should appear only when the text is cut.
        View button = view.getChildAt(1);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Idling the main looper runs the work the click posted before the full text is searched
        // for.
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(activity.getCoordinatorLayout(), text.toString().trim()));

        CopyableTextView shortText = new CopyableTextView(activity);
        shortText.setText("word");
        Host.show(activity, shortText, 300, -2);
        // The short text fits, so the button is expected INVISIBLE, which hides it but keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, shortText.getChildAt(1).getVisibility());
    }

    @Test
    public void aDividerDrawsItsBarInsetAtBothEnds() {
        MainActivity activity = Host.start();
        DividerView divider = new DividerView(activity);
        divider.setDividerInsetRatio(0.5f);
        divider.setDividerColor(Color.RED);
        Host.show(activity, divider, 200, -2);
        assertEquals(divider.getDividerThickness(), divider.getHeight());
        Bitmap bar = draw(divider);
        // Samples at 40 and 160 px fall outside the inset bar and the sample at 100 px falls
        // inside it, on the 200 px wide divider.
        assertEquals(Color.TRANSPARENT, bar.getPixel(40, 0));
        assertEquals(Color.RED, bar.getPixel(100, 0));
        assertEquals(Color.TRANSPARENT, bar.getPixel(160, 0));

        DividerView vertical = new DividerView(activity);
        vertical.setOrientation(LinearLayout.VERTICAL);
        Host.show(activity, vertical, -2, 100);
        assertEquals(vertical.getDividerThickness(), vertical.getWidth());
        // The vertical divider draws with its default color; any non-transparent pixel halfway
        // down its 100 px height shows the bar is there.
        assertTrue(Color.alpha(draw(vertical).getPixel(0, 50)) > 0);
    }

    @Test
    public void aRightToLeftScrollRowKeepsItsPlaceWhenReattached() {
        MainActivity activity = startWithRtl();
        RtlScrollView scroll = new RtlScrollView(activity);
        scroll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        scroll.addView(cell(activity, 2000, 50));
        // The frame is shown first, so the scroll view joins a window that is already laid out,
        // and removing and adding it again is a full detach and reattach.
        FrameLayout frame = Host.show(activity, new FrameLayout(activity), 400, 100);
        frame.addView(scroll, new FrameLayout.LayoutParams(400, 100));
        Host.layout(activity);
        // 700 px into a 2000 px row seen through 400 px lies within the 1600 px scroll range.
        scroll.scrollTo(700, 0);
        frame.removeView(scroll);
        frame.addView(scroll, new FrameLayout.LayoutParams(400, 100));
        Host.layout(activity);
        assertEquals(700, scroll.getScrollX());
    }

    @Test
    public void aFixedHeightEditTextDoesNotGrowWithItsText() {
        MainActivity activity = Host.start();
        HardwareSafeEditText edit = new HardwareSafeEditText(activity);
        edit.setFixedHeightEnabled(true);
        edit.setMinLines(2);
        Host.show(activity, edit, 300, -2);
        int height = edit.getHeight();
        edit.setText("one\ntwo\nthree\nfour\nfive\nsix");
        Host.layout(activity);
        assertEquals(height, edit.getHeight());
        // The height expected is exactly two lines plus the top and bottom compound padding, the
        // space set by setMinLines(2), even after six lines are set.
        assertEquals(edit.getCompoundPaddingTop() + edit.getCompoundPaddingBottom() + 2 * edit.getLineHeight(), height);
        assertEquals("one\ntwo\nthree\nfour\nfive\nsix", edit.getText().toString());
    }

    @Test
    public void drawDelegateLayoutsPaintTheSideInsetStrips() {
        MainActivity activity = Host.start();
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(30, 0, 20, 0)).build();
        for (ViewGroup layout : new ViewGroup[]{new DrawDelegateLinearLayout(activity), new DrawDelegateFrameLayout(activity)}) {
            Host.show(activity, layout, 300, 200);
            layout.dispatchApplyWindowInsets(insets);
            // 30 px of inset plus 4 dp comes to 34 px, which puts 4 dp at 4 px on this test
            // screen.
            assertEquals("the insets become padding, 4 dp more at the sides", 34, layout.getPaddingLeft());
            Host.layout(activity);
            Bitmap window = app.WindowCapture.capture(activity);
            int[] xy = at(layout);
            // x + 10 lies inside the 30 px left strip and x + 290 inside the right strip (280 to
            // 300), both painted black; the middle at x + 150 must keep the layout's own content.
            assertEquals(Color.BLACK, window.getPixel(xy[0] + 10, xy[1] + 100));
            assertEquals(Color.BLACK, window.getPixel(xy[0] + 290, xy[1] + 100));
            assertTrue(window.getPixel(xy[0] + 150, xy[1] + 100) != Color.BLACK);
        }
    }

    @Test
    public void gestureExclusionCoversTheGivenRectsOrAWholeLayout() {
        MainActivity activity = Host.start();
        View view = Host.show(activity, new View(activity), 300, 300);
        // The 2 caps how many rects are applied, so the third rect added below is expected to be
        // dropped.
        ExclusionRects rects = new ExclusionRects(2);
        rects.setEnabled(true);
        rects.setOffset(10, 0);
        // The 40.5 bottom is expected to end up as 40 in the applied Rect.
        rects.addRect(0, 0, 40, 40.5f);
        rects.addRect(100, 100, 140, 140);
        rects.addRect(200, 200, 240, 240);
        rects.applyRects(view);
        assertEquals("at most the cap, offset", List.of(new Rect(10, 0, 50, 40), new Rect(110, 100, 150, 140)),
                view.getSystemGestureExclusionRects());
        // A second pass starts with setEnabled(true) and adds a single rect; applying it replaces
        // the earlier two instead of adding to them.
        rects.setEnabled(true);
        rects.addRect(0, 0, 40, 40);
        rects.applyRects(view);
        assertEquals("a shorter pass drops the rest", List.of(new Rect(10, 0, 50, 40)), view.getSystemGestureExclusionRects());

        FullExclusionLayout layout = Host.show(activity, new FullExclusionLayout(activity), 250, 120);
        // No rects are added here, yet after layout the exclusion is expected to cover the
        // layout's full 250 by 120 bounds.
        assertEquals(List.of(new Rect(0, 0, 250, 120)), layout.getSystemGestureExclusionRects());
    }

    @Test
    public void insetsVisibilityAndDialogEventsReachTheirCallers() {
        WindowInsets insets = new WindowInsets.Builder().setVisible(WindowInsets.Type.statusBars(), false)
                .setVisible(WindowInsets.Type.navigationBars(), true).build();
        assertFalse(InsetsVisibility.isVisible(insets, WindowInsets.Type.statusBars()));
        assertTrue(InsetsVisibility.isVisible(insets, WindowInsets.Type.navigationBars()));

        MainActivity activity = Host.start();
        List<String> events = new ArrayList<>();
        // The forwarder is set as the show, cancel and dismiss listener, so each dialog event
        // should reach the one callback.
        DialogEventForwarder forwarder = new DialogEventForwarder(new DialogEventForwarder.DialogCallback() {
            public void onShown() { events.add("show"); }
            public void onDismissed() { events.add("dismiss"); }
            public void onCancelled() { events.add("cancel"); }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Delete?").create();
        dialog.setOnShowListener(forwarder);
        dialog.setOnCancelListener(forwarder);
        dialog.setOnDismissListener(forwarder);
        dialog.show();
        // Dialog delivers its listener calls through posted messages, so the looper must run
        // before events can be checked.
        ShadowLooper.idleMainLooper();
        // cancel() reports cancel and then dismisses, which gives the expected order show, cancel,
        // dismiss.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("show", "cancel", "dismiss"), events);
        // After detach, showing the dialog again must add nothing, so the list keeps its 3 events.
        forwarder.detach();
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertEquals(3, events.size());
    }

    @Test
    public void aNewSwatchIsRedrawn() {
        MainActivity activity = Host.start();
        ColorPreviewLayout preview = Host.show(activity, new ColorPreviewLayout(activity), 200, -2);
        preview.setSwatch(Color.RED, null);
        View swatch = preview.getChildAt(0);
        Bitmap red = draw(preview);
        assertEquals(Color.RED, red.getPixel(100, preview.getHeight() / 2));
        // Drawing the preview clears the dirty flag, so the later check can only pass if setSwatch
        // invalidates the swatch again.
        assertFalse(swatch.isDirty());
        preview.setSwatch(Color.BLUE, null);
        assertTrue("the swatch asks to be drawn again", swatch.isDirty());
        assertEquals(Color.BLUE, draw(preview).getPixel(100, preview.getHeight() / 2));
    }
}
