/*
 * Drives the editor's object tools through their real menus and dialogs, then checks the outcome
 * in item state and in pixels read from a window capture that is mapped back to photo coordinates.
 * addImage answers the image picker through the shadow activity with a temporary PNG. menu opens
 * an item's menu and clicks a row. draw lays out a dialog at screen size so its views have
 * positions before touches. touch sends raw MotionEvents. Restart tests build the activity through
 * an ActivityController so that recreate() can rebuild it and the saved item states can be
 * compared.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.packed.KeyValueCodec;
import app.shape.CropOverlayView;
import app.shape.EditableItem;
import app.shape.GroupShape;
import app.shape.MaskView;
import app.shape.PerspectiveBitmapObject;
import app.shape.SelectableListAdapter;
import app.shape.ShapeObject;
import lib.widget.OptionDialogTest;
import lib.widget.ProgressSlider;
import res.DimenRes;
import storage.compat.PrefStore;
import util.DisplayUtils;

/**
 * The object tools, run from the editor: image objects from the picker, a mask from a shape or a
 * text, the item menu's blend mode, perspective, layers, group and ungroup, a filter and a colour
 * adjustment on an image, and the objects kept over a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectToolsTest {
    /**
     * Each test gets its own folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Object, Image, and the picker answers with a 40x30 image of the colour.
     */
    private PerspectiveBitmapObject addImage(MainActivity activity, int color) throws Exception {
        // newFile() with no name makes a unique file, so one test can add several images.
        File file = TestFiles.writePng(folder.newFile(), 40, 30, color);
        EditorTesting.clickText(activity.getWindow().getDecorView(), "Object");
        EditorTesting.clickRow("Image");
        ShadowActivity shadow = shadowOf(activity);
        // The Image row starts a GET_CONTENT request for a result. Answering it with the file's
        // content uri makes the editor add an image object, which the return statement reads as
        // the selected item.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(TestFiles.contentUri(file)));
        return (PerspectiveBitmapObject) activity.editorView.getItems().getSelected();
    }

    /**
     * Opens the menu of the selected item: a tap on its menu handle (inside its top edge, below
     * the top resize handle) for a shape, on the item itself for the others.
     */
    private static void openMenu(MainActivity activity, EditableItem item) {
        // The sorted bounds have left no greater than right and top no greater than bottom, so
        // centre and top are well defined even for flipped items.
        RectF box = item.getSortedBounds(new RectF());
        if (item instanceof ShapeObject) {
            float scale = EditorTesting.scale(activity);
            float r = activity.getResources().getDimension(DimenRes.handleRadius) / scale;
            float gap = DisplayUtils.dpToPx(activity, 4) / scale;
            // r and gap are screen pixels converted to photo units. The tap y is the top edge plus
            // one radius, the gap and another radius, which clears the top resize handle and
            // reaches the menu handle.
            EditorTesting.drag(activity, box.centerX(), box.top + r + gap + r);
        } else {
            // Items other than shapes open their menu from a tap on their centre.
            EditorTesting.drag(activity, box.centerX(), box.centerY());
        }
    }

    /**
     * The editor on its white page, laid out, to be restarted.
     */
    private static ActivityController<MainActivity> startRestartable() {
        // setup() runs the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Capturing lays out and draws the window so that the editor has a size before any touch.
        // The bitmap itself is not used.
        WindowCapture.capture(controller.get());
        return controller;
    }

    static void menu(MainActivity activity, EditableItem item, String entry) {
        openMenu(activity, item);
        // The entry is picked by its text from the menu that openMenu showed.
        EditorTesting.clickRow(entry);
    }

    private static int pixel(MainActivity activity, float x, float y) {
        // Each call captures the window again, so it sees every change made since the previous
        // call.
        return EditorTesting.pixelAt(activity, WindowCapture.capture(activity), x, y);
    }


    /**
     * Lays out and draws the dialog's window at the size of the screen.
     */
    private static void draw(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        android.util.DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        // A dialog's window is measured exactly at the display size, laid out, and drawn into a
        // throwaway bitmap. Child positions, getChildAt lookups and touch coordinates in the tests
        // depend on this pass.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void anImageObjectComesFromTheImagePicker() throws Exception {
        MainActivity activity = EditorTesting.start();
        PerspectiveBitmapObject image = addImage(activity, Color.BLUE);

        // Fitted into 60% of the 400x300 photo, centred: 240x180.
        assertEquals(new RectF(80, 60, 320, 240), image.getSortedBounds(new RectF()));
        // (200, 150) is the centre of the 80..320 by 60..240 box.
        assertEquals(Color.BLUE, pixel(activity, 200, 150));
        // x 60 is left of the image's left edge at 80, so the editor's grey shows there.
        assertEquals(EditorTesting.GREY, pixel(activity, 60, 150));
    }

    @Test
    public void aMaskFromAShapeCutsItOutOfItsFill() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.addShape(activity, "Circle");
        ShapeObject circle = (ShapeObject) activity.editorView.getItems().getSelected();

        // The mask replaces the circle, so the editor still holds a single item.
        menu(activity, circle, "Mask");
        MaskView mask = (MaskView) activity.editorView.getItems().getSelected();
        assertEquals(1, activity.editorView.getItems().getItems().size());
        RectF box = mask.getSortedBounds(new RectF());
        // A point 6% in from the box's corner is outside the circle. Relative to the centre it
        // lies 0.44 of the width across and 0.44 down, a distance of about 0.62 widths against a
        // radius of 0.5 widths.
        float cornerX = box.left + box.width() * 0.06f;
        float cornerY = box.top + box.height() * 0.06f;
        assertEquals(Color.WHITE, pixel(activity, box.centerX(), box.centerY()));
        assertEquals(EditorTesting.GREY, pixel(activity, cornerX, cornerY));

        // Invert is an entry of the mask's own menu, reached the same way as the shape's.
        menu(activity, mask, "Invert");

        assertTrue(mask.isInverted());
        assertEquals(EditorTesting.GREY, pixel(activity, box.centerX(), box.centerY()));
        assertEquals(Color.WHITE, pixel(activity, cornerX, cornerY));
    }

    @Test
    public void blendModeChangesHowAShapeIsDrawnAndIsSavedByName() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.addShape(activity, "Rect");
        ShapeObject rect = (ShapeObject) activity.editorView.getItems().getSelected();
        // The new rect covers the photo's centre in white before any blend mode is set.
        assertEquals(Color.WHITE, pixel(activity, 200, 150));

        menu(activity, rect, "Blend mode");
        EditorTesting.clickRow("Multiply");

        // White times grey is grey.
        assertEquals(EditorTesting.GREY, pixel(activity, 200, 150));
        // The state stores the mode under blendMode as its name with a v2 prefix.
        assertEquals("v2:multiply", rect.createState().getString("blendMode", ""));
    }

    @Test
    public void perspectiveDraggedOnItsKnobAndTakenWithOk() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.addShape(activity, "Rect");
        ShapeObject rect = (ShapeObject) activity.editorView.getItems().getSelected();
        // (140, 100) is still inside the rect before the perspective changes.
        assertEquals(Color.WHITE, pixel(activity, 140, 100));

        menu(activity, rect, "Perspective");
        Dialog dialog = ShadowDialog.getLatestDialog();
        draw(dialog);
        CropOverlayView overlay = EditorTesting.find(dialog.getWindow().getDecorView(), CropOverlayView.class);
        // The knobs sit on the corners of the item fitted into the view, a knob radius in.
        float r = activity.getResources().getDimensionPixelSize(DimenRes.knobRadius) + 1;
        // fit scales the rect's 180-unit square to fit the overlay inside that margin on every
        // side. left and top then centre the square in the overlay.
        float fit = Math.min((overlay.getWidth() - 2 * r) / 180f, (overlay.getHeight() - 2 * r) / 180f);
        float left = (overlay.getWidth() - 180 * fit) / 2;
        float top = (overlay.getHeight() - 180 * fit) / 2;
        // The drag starts on the top-left knob and moves it 45/180 = 0.25 across and 90/180 = 0.5
        // down.
        touch(overlay, MotionEvent.ACTION_DOWN, left, top);
        touch(overlay, MotionEvent.ACTION_MOVE, left + 45 * fit, top + 90 * fit);
        touch(overlay, MotionEvent.ACTION_UP, left + 45 * fit, top + 90 * fit);
        // The drag alone leaves the item unchanged; the new perspective is applied only by the
        // dialog's OK.
        assertTrue(rect.getPerspectiveState().isIdentity());
        EditorTesting.clickText(dialog.getWindow().getDecorView(), "OK");

        // The top-left corner went to a quarter across and half down the square.
        assertEquals("0.25,0.5,1,0,1,1,0,1", rect.getPerspectiveState().encode());
        // The encoding lists x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. With the top-left corner pulled in, (140, 100) is no longer covered and shows
        // grey, while (250, 200) is still inside.
        assertEquals(EditorTesting.GREY, pixel(activity, 140, 100));
        assertEquals(Color.WHITE, pixel(activity, 250, 200));
    }

    private static void touch(View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // The down time and event time are the same and the meta state is 0. The event comes from
        // the platform pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Opens the item's perspective dialog, drawn; returns its bottom bar: background, knob
     * controls, (space), text, reset.
     */
    private static ViewGroup openPerspective(MainActivity activity, EditableItem item) {
        menu(activity, item, "Perspective");
        Dialog dialog = ShadowDialog.getLatestDialog();
        draw(dialog);
        CropOverlayView overlay = EditorTesting.find(dialog.getWindow().getDecorView(), CropOverlayView.class);
        // The bar is the overlay's next sibling, at index 1 in their shared parent.
        return (ViewGroup) ((ViewGroup) overlay.getParent()).getChildAt(1);
    }

    private static void clickInLatestDialog(String text) {
        // The looper is run first so that a dialog opened by the previous click is showing and is
        // the latest one.
        ShadowLooper.idleMainLooper();
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void perspectiveBarNudgesTypesAndResets() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.addShape(activity, "Rect");
        ShapeObject rect = (ShapeObject) activity.editorView.getItems().getSelected();

        ViewGroup bar = openPerspective(activity, rect);
        // Child 0 toggles the background image, which is kept as a preference.
        bar.getChildAt(0).performClick();
        assertTrue(PrefStore.getInstance().getBoolean("Perspective.ShowBackgroundImage", false));
        // Child 1 opens the knob controls as a popup window, not a dialog. Its arrow buttons are
        // the third child of the GridLayout's parent.
        bar.getChildAt(1).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup arrows = (ViewGroup) ((ViewGroup) EditorTesting.find(popup, GridLayout.class).getParent()).getChildAt(2);
        // Right, right, down: the top-left knob moves by one dp each time.
        arrows.getChildAt(3).performClick();
        // Per the comment above, the arrow at index 3 moves right and the arrow at index 1 moves
        // down.
        arrows.getChildAt(3).performClick();
        arrows.getChildAt(1).performClick();
        // The latest dialog is still the perspective dialog, so this OK applies the nudges.
        clickInLatestDialog("OK");
        // The box is square: two steps across are twice one down.
        String[] corner = rect.getPerspectiveState().encode().split(",");
        // corner[0] and corner[1] are the x and y of the top-left corner.
        assertTrue(Float.parseFloat(corner[1]) > 0);
        assertEquals(2 * Float.parseFloat(corner[1]), Float.parseFloat(corner[0]), 1e-5);

        bar = openPerspective(activity, rect);
        // Child 3 opens a text dialog. The first OK closes that dialog and the second OK, on the
        // perspective dialog, applies the typed corners.
        bar.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        EditorTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("0,0,1,0,0.75,0.75,0,1");
        clickInLatestDialog("OK");
        EditorTesting.clickText(bar.getRootView(), "OK");
        assertEquals("0,0,1,0,0.75,0.75,0,1", rect.getPerspectiveState().encode());

        bar = openPerspective(activity, rect);
        // Child 4 asks for confirmation; after Reset, OK applies the identity corners.
        bar.getChildAt(4).performClick();
        clickInLatestDialog("Reset");
        EditorTesting.clickText(bar.getRootView(), "OK");
        assertTrue(rect.getPerspectiveState().isIdentity());
    }

    @Test
    public void holdingAPerspectiveArrowStepsOnlyByItsRepeats() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.addShape(activity, "Rect");
        ShapeObject rect = (ShapeObject) activity.editorView.getItems().getSelected();
        openPerspective(activity, rect).getChildAt(1).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup arrows = (ViewGroup) ((ViewGroup) EditorTesting.find(popup, GridLayout.class).getParent()).getChildAt(2);
        // Held right long enough for one repeat, then one plain tap down: one step each way.
        touch(arrows.getChildAt(3), MotionEvent.ACTION_DOWN, 1, 1);
        // The arrow is held for 420 ms of looper time, enough for one repeat. The press itself
        // does not step, so x ends up equal to the single step taken down.
        ShadowLooper.idleMainLooper(420, TimeUnit.MILLISECONDS);
        touch(arrows.getChildAt(3), MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper();
        arrows.getChildAt(1).performClick();
        clickInLatestDialog("OK");
        String[] corner = rect.getPerspectiveState().encode().split(",");
        assertTrue(Float.parseFloat(corner[1]) > 0);
        assertEquals(Float.parseFloat(corner[1]), Float.parseFloat(corner[0]), 1e-5);
    }

    @Test
    public void layersReorderAndHideItems() throws Exception {
        MainActivity activity = EditorTesting.start();
        PerspectiveBitmapObject blue = addImage(activity, Color.BLUE);
        PerspectiveBitmapObject red = addImage(activity, Color.RED);
        // The red image was added last, so it is drawn over the blue one at the centre.
        assertEquals(Color.RED, pixel(activity, 200, 150));

        menu(activity, red, "Layers");
        Dialog dialog = ShadowDialog.getLatestDialog();
        draw(dialog);
        RecyclerView list = EditorTesting.find(dialog.getWindow().getDecorView(), RecyclerView.class);
        SelectableListAdapter adapter = (SelectableListAdapter) list.getAdapter();
        // The top item first, then the footer.
        assertEquals(3, adapter.getItemCount());
        // The adapter lists the top item first, so red is at position 0.
        assertSame(red, adapter.getItemAt(0));

        // The red one dragged by its handle below the blue one.
        View row = list.getChildAt(0);
        // The third child of a row is its drag handle. x and y are the handle's centre in the
        // list's coordinates.
        View handle = ((ViewGroup) row).getChildAt(2);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        draw(dialog);
        // The moves reach 0.6 and then 1.2 row heights down, which carries the red row past the
        // blue one.
        touch(list, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 0.6f);
        touch(list, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 1.2f);
        touch(list, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f);
        // Red at index 0 of the editor's list shows that list runs from bottom to top, so blue is
        // now drawn at the centre.
        assertSame(red, activity.editorView.getItems().getItems().get(0));
        assertEquals(Color.BLUE, pixel(activity, 200, 150));

        draw(dialog);
        // After the move, adapter position 0 holds the blue item.
        SelectableListAdapter.ItemViewHolder top = (SelectableListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        // The check button hides the item and the star button locks it.
        top.checkButton.performClick();
        assertFalse(blue.isVisible());
        assertEquals(Color.RED, pixel(activity, 200, 150));
        top.starButton.performClick();
        assertTrue(blue.isLocked());
    }

    @Test
    public void aGroupMovesItsItemsTogetherAndUngroupKeepsTheMove() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.addShape(activity, "Rect");
        EditableItem rect = activity.editorView.getItems().getSelected();
        // The bounds are in photo units and place the two shapes side by side: the rect at 20..100
        // and the oval at 120..200.
        rect.setBounds(20, 20, 100, 100);
        EditorTesting.addShape(activity, "Oval");
        EditableItem oval = activity.editorView.getItems().getSelected();
        oval.setBounds(120, 20, 200, 100);

        menu(activity, oval, "Layers");
        // With one selected, the first tap clears the selection and the second takes them all.
        clickInLatestDialog("Select all");
        clickInLatestDialog("Select all");
        // OK closes the list with both items selected, and Group from the oval's menu groups that
        // selection.
        clickInLatestDialog("OK");
        menu(activity, oval, "Group");

        ArrayList<EditableItem> items = activity.editorView.getItems().getItems();
        assertEquals(1, items.size());
        GroupShape group = (GroupShape) items.get(0);
        // The group's bounds are the union of its items: 20..200 across and 20..100 down.
        assertEquals(new RectF(20, 20, 200, 100), group.getSortedBounds(new RectF()));
        // The drag starts inside the rect at (60, 60) and ends at (160, 160), moving the group by
        // 100 in each direction. The rect's centre then lands at (160, 160) and the oval's at
        // (260, 160), while (60, 60) is left grey.
        EditorTesting.drag(activity, 60, 60, 110, 110, 160, 160);
        assertEquals(Color.WHITE, pixel(activity, 160, 160));
        assertEquals(Color.WHITE, pixel(activity, 260, 160));
        assertEquals(EditorTesting.GREY, pixel(activity, 60, 60));

        menu(activity, group, "Ungroup");

        // The list read before the ungroup reflects it, so it is the editor's live list.
        assertEquals(2, items.size());
        assertSame(rect, items.get(0));
        // The items keep the group's move: the rect's 20..100 becomes 120..200.
        assertEquals(new RectF(120, 120, 200, 200), rect.getSortedBounds(new RectF()));
        assertEquals(new RectF(220, 120, 300, 200), oval.getSortedBounds(new RectF()));
    }

    @Test
    public void aFilterAndAColorAdjustmentRedrawAnImageObject() throws Exception {
        MainActivity activity = EditorTesting.start();
        EditorItems items = activity.editorView.getItems();
        PerspectiveBitmapObject image = addImage(activity, Color.BLUE);

        menu(activity, image, "Filter");
        EditorTesting.clickRow("Invert");
        clickInLatestDialog("OK");
        // Inverting blue (0, 0, 255) gives (255, 255, 0), which is yellow.
        assertEquals(Color.YELLOW, pixel(activity, 200, 150));

        menu(activity, image, "Color adjust");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saturation (the fourth) to none: yellow becomes a grey.
        ArrayList<View> sliders = new ArrayList<>();
        // The search finds the Saturation label, and its slider is the label's next sibling in the
        // same column.
        dialog.getWindow().getDecorView().findViewsWithText(sliders, "Saturation", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup column = (ViewGroup) sliders.get(0).getParent();
        ((lib.widget.ProgressSlider) column.getChildAt(column.indexOfChild(sliders.get(0)) + 1)).setProgress(0);
        EditorTesting.clickText(dialog.getWindow().getDecorView(), "OK");
        int grey = pixel(activity, 200, 150);
        // With no saturation, the red and blue channels match within 2.
        assertEquals(Color.red(grey), Color.blue(grey), 2);

        // Restored from its state, the image takes its filter and adjustment again.
        ArrayList<String> types = items.getStateTypes();
        ArrayList<String> states = items.getStates();
        items.getItems().clear();
        // The states are saved, the items cleared and then rebuilt from the states, so the same
        // pixel shows that the filter and adjustment were stored.
        items.restoreStates(types, states);
        assertEquals(grey, pixel(activity, 200, 150));
    }

    @Test
    public void brightnessOnAnImageObjectIsKeptOverARestart() throws Exception {
        ActivityController<MainActivity> controller = startRestartable();
        MainActivity activity = controller.get();
        PerspectiveBitmapObject image = addImage(activity, Color.GRAY);
        RectF box = image.getSortedBounds(new RectF());

        menu(activity, image, "Filter");
        EditorTesting.clickRow("Brightness");
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ProgressSlider) OptionDialogTest.findText(panel, "Amount").getParent().getParent()).setProgress(60);
        EditorTesting.clickText(panel, "OK");

        int bright = pixel(activity, box.centerX(), box.centerY());
        // Brightness 60 raises the red channel of grey by more than 0x20.
        assertTrue(Color.red(bright) > Color.red(Color.GRAY) + 0x20);
        // recreate destroys the activity and builds a new one, which controller.get() returns from
        // then on.
        controller.recreate();
        assertEquals(bright, pixel(controller.get(), box.centerX(), box.centerY()));
    }

    @Test
    public void objectsAreKeptOverARestart() throws Exception {
        ActivityController<MainActivity> controller = startRestartable();
        MainActivity activity = controller.get();
        PerspectiveBitmapObject image = addImage(activity, Color.BLUE);
        // Blend mode, perspective and flip are set directly, without the menus.
        image.getBlendState().setModeName("screen");
        image.getPerspectiveState().decode("0.1,0,1,0,1,1,0,1");
        image.setFlipContentX(true);
        EditorTesting.addShape(activity, "Circle");
        // The circle is swapped for a mask, and the mask is given back for inverting.
        MaskView mask = activity.editorView.getItems().replaceWithMask(activity.editorView.getItems().getSelected());
        mask.setInverted(true);
        EditorTesting.addShape(activity, "Rect");
        activity.editorView.getItems().getSelected().setBounds(10, 10, 50, 50);
        EditorTesting.addShape(activity, "Star");
        for (EditableItem item : activity.editorView.getItems().getItems()) {
            // Only the rect and the star are ShapeObjects here, so grouping leaves the image and
            // the mask on their own.
            item.setSelected(item instanceof ShapeObject);
        }
        activity.editorView.getItems().groupSelected();
        ArrayList<String> types = activity.editorView.getItems().getStateTypes();
        ArrayList<String> states = activity.editorView.getItems().getStates();

        controller.recreate();

        EditorItems items = controller.get().editorView.getItems();
        // After grouping there are three items, bottom first: the image, the mask and the group.
        assertEquals(java.util.Arrays.asList("bitmap", "mask", "group"), items.getStateTypes());
        for (int i = 0; i < 3; i++) {
            // The states are compared after decoding, not as encoded strings.
            assertEquals(KeyValueCodec.decode(states.get(i)), KeyValueCodec.decode(items.getStates().get(i)));
        }
        // The restored group still holds the rect and the star.
        assertEquals(2, ((GroupShape) items.getItems().get(2)).arrangeChildren(false).size());
        assertTrue(((MaskView) items.getItems().get(1)).isInverted());
    }

    @Test
    public void aMaskFromAMovedTextTakesItsPlace() {
        MainActivity activity = EditorTesting.start();
        EditableItem text = TextObjectTest.addText(activity, "Mask");
        RectF place = text.getSortedBounds(new RectF());
        // The text is dragged from its centre by -80, -60 in two steps, and place is moved by the
        // same amount to match.
        EditorTesting.drag(activity, place.centerX(), place.centerY(), place.centerX() - 40, place.centerY() - 30,
            place.centerX() - 80, place.centerY() - 60);
        place.offset(-80, -60);
        // The angle is set after the move, so the mask must carry both the position and the
        // rotation.
        text.setAngle(30);

        menu(activity, text, "Mask");

        MaskView mask = (MaskView) activity.editorView.getItems().getSelected();
        RectF box = mask.getSortedBounds(new RectF());
        // outline is the editor's stroke width scaled by the mask's outline size as a percentage.
        // The mask's box is the text's width plus this outline, with the same centre and angle.
        float outline = mask.createEditor().strokeWidth * mask.getOutlineSize() / 100f;
        // The text's own bounds do not change when the mask is made.
        assertEquals(place, text.getSortedBounds(new RectF()));
        assertEquals(place.centerX(), box.centerX(), 0.01f);
        assertEquals(place.centerY(), box.centerY(), 0.01f);
        assertEquals(place.width() + outline, box.width(), 0.01f);
        assertEquals(30, mask.getAngle(), 0);
    }

    @Test
    public void aMaskFromATextKeepsItsTextOverARestart() {
        ActivityController<MainActivity> controller = startRestartable();
        MainActivity activity = controller.get();
        EditableItem text = TextObjectTest.addText(activity, "Mask");

        menu(activity, text, "Mask");

        MaskView mask = (MaskView) activity.editorView.getItems().getSelected();
        // A mask made from a text records text as its source type.
        assertEquals("text", mask.createState().getString("sourceType", ""));
        // The mask is the only item, so its state is at index 0.
        String saved = activity.editorView.getItems().getStates().get(0);
        controller.recreate();
        EditorItems items = controller.get().editorView.getItems();
        assertTrue(items.getItems().get(0) instanceof MaskView);
        assertEquals(KeyValueCodec.decode(saved), KeyValueCodec.decode(items.getStates().get(0)));
    }
}
