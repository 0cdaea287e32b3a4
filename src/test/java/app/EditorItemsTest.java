/*
 * Robolectric tests that start MainActivity, add shapes by key through EditorTesting, drive them
 * with touches given in photo coordinates, and check bounds, angle, selection, undo history and
 * window pixels. Handle positions are built from radius and gap, which turn screen dimensions into
 * photo pixels by dividing by EditorTesting.scale. State restoring is checked twice: once through
 * recreate, once from a hand-built Bundle passed to setup.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.packed.KeyValueCodec;
import app.shape.CurveShape;
import app.shape.EditableItem;
import app.shape.HexagonConcaveShape;
import app.shape.MaskView;
import app.shape.PreferenceStore;
import app.shape.ShapeObject;
import lib.widget.OptionDialogTest;
import res.DimenRes;
import util.DisplayUtils;

/**
 * The items on the editor: moved, resized, turned and snapped by touches, undone, kept over a
 * restart; the list they are added from.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorItemsTest {

    /**
     * Relies on a newly added shape becoming the selected item; the cast fails if the selection is
     * not a ShapeObject.
     */
    static ShapeObject add(MainActivity activity, String key) {
        EditorTesting.addShape(activity, key);
        return (ShapeObject) activity.editorView.getItems().getSelected();
    }

    private static RectF bounds(EditableItem item) {
        return item.copyBounds(new RectF());
    }

    /**
     * The handle radius in photo pixels.
     */
    static float radius(MainActivity activity) {
        return activity.getResources().getDimension(DimenRes.handleRadius) / EditorTesting.scale(activity);
    }

    /**
     * The gap between the box and its rotate handle, in photo pixels.
     */
    static float gap(MainActivity activity) {
        return DisplayUtils.dpToPx(activity, 4) / EditorTesting.scale(activity);
    }

    @Test
    public void selectedByATapAndMovedByDrag() {
        // A default Rect is 180 by 180 centred on (200,150), so it spans 110..290 by 60..240.
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = add(activity, "Rect");
        assertEquals(new RectF(110, 60, 290, 240), bounds(rect));
        // A tap at (10,10) lies outside the box, so it clears the selection.
        EditorTesting.drag(activity, 10, 10);
        assertFalse(rect.isSelected());

        // Dragging from the centre to (260,190) moves the box by (60,40): 110+60=170 and
        // 60+40=100.
        EditorTesting.drag(activity, 200, 150, 230, 170, 260, 190);

        assertTrue(rect.isSelected());
        assertEquals(new RectF(170, 100, 350, 280), bounds(rect));
        Bitmap window = WindowCapture.capture(activity);
        // (330,260) is inside the moved box, while (130,80) was inside the old box but is now left
        // of 170 and above 100, so it shows the grey background.
        assertEquals(Color.WHITE, EditorTesting.pixelAt(activity, window, 330, 260));
        assertEquals(EditorTesting.GREY, EditorTesting.pixelAt(activity, window, 130, 80));
    }

    @Test
    public void resizesKeepingTheRatioSetInItsMenu() {
        MainActivity activity = EditorTesting.start();
        ShapeObject oval = add(activity, "Oval");
        assertEquals(new RectF(92, 60, 308, 240), bounds(oval));
        float r = radius(activity);

        // The menu handle sits inside the top edge, below the top resize handle.
        float menuY = 60 + r + gap(activity) + r;
        EditorTesting.drag(activity, 200, menuY);
        EditorTesting.clickRow("Keep ratio");
        assertTrue(oval.hasLockedRatio());

        // Drags the bottom-right corner by (40,10); with the ratio kept, the width wins:
        // 216+40=256, and the height becomes 256*180/216≈213.3, while left and top stay put.
        EditorTesting.drag(activity, 308, 240, 348, 250);

        RectF box = bounds(oval);
        assertEquals(256, box.width(), 0.5f);
        assertEquals(216f / 180f, box.width() / box.height(), 0.01f);
        assertEquals(92, box.left, 0.5f);
        assertEquals(60, box.top, 0.5f);
    }

    @Test
    public void turnsByTheRotateHandlesSnappingToRightAngles() {
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = add(activity, "Rect");
        float r = radius(activity);
        // The rotate handle centre sits right of the edge at 290, by the gap plus one handle
        // diameter.
        float handleX = 290 + 2 * r + gap(activity);

        // A tap on the rotate-90 handle, above the rotate handle, turns by a right angle.
        EditorTesting.drag(activity, handleX, 150 - 3 * r);
        assertEquals(90f, rect.getAngle(), 0f);

        // The rotate handle turned with the item to below its centre; dragged to nearly level left
        // of the centre, the angle snaps to 180.
        float below = 150 + (handleX - 200);
        // The drag ends 100 left of the centre and 1 below it, about 179.4 degrees, which snaps to
        // 180.
        EditorTesting.drag(activity, 200, below, 150, 180, 100, 151);
        assertEquals(180f, rect.getAngle(), 0f);
    }

    @Test
    public void aTurnedItemKeepsItsAngleWhenItsRotateHandleIsTouchedOffCentre() {
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = add(activity, "Rect");
        rect.setAngle(30);
        // The rotate handle's centre, turned 30 degrees about the box centre, touched 6 pixels below.
        float reach = 90 + 2 * radius(activity) + gap(activity);
        float x = 200 + reach * (float) Math.cos(Math.PI / 6);
        // The 6 screen pixels are divided by the scale to become photo pixels.
        float y = 150 + reach * (float) Math.sin(Math.PI / 6) + 6 / EditorTesting.scale(activity);

        // A press that does not move must leave the angle at 30, even though the touch point is
        // not on the handle's centre line.
        EditorTesting.drag(activity, x, y, x, y);

        assertEquals(30f, rect.getAngle(), 0.5f);
    }

    @Test
    public void dragsALinesEndByItsHandle() {
        MainActivity activity = EditorTesting.start();
        ShapeObject line = add(activity, "Line");
        // A default Line is 240 long and level at y 150.
        assertEquals(new RectF(80, 150, 320, 150), bounds(line));

        // The right end's handle moves from (320,150) to (330,200); the left end stays at 80.
        EditorTesting.drag(activity, 320, 150, 325, 180, 330, 200);

        RectF box = bounds(line);
        assertEquals(80, box.left, 0.01f);
        assertEquals(330, box.right, 0.01f);
        assertEquals(200, box.bottom, 0.01f);
    }

    @Test
    public void snapsToTheEdgeOfAnotherItem() {
        MainActivity activity = EditorTesting.start();
        ShapeObject first = add(activity, "Rect");
        ShapeObject second = add(activity, "Rect");

        // Dropped 3 pixels right of the first one's right edge, it lands on that edge.
        EditorTesting.drag(activity, 200, 150, 383, 150);

        assertEquals(290, bounds(first).right, 0f);
        assertEquals(290, bounds(second).left, 0f);
    }

    @Test
    public void undoPutsTheItemBackAsBeforeTheLastStepThenTakesTheAddedItemAway() {
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = add(activity, "Rect");
        EditorTesting.drag(activity, 200, 150, 250, 150);
        // A tap changes nothing and makes no step.
        EditorTesting.drag(activity, 250, 150);
        assertEquals(160, bounds(rect).left, 0f);

        // The tap made no step, so the first Undo reverts the 50 pixel move.
        EditorTesting.clickText(activity.getWindow().getDecorView(), "Undo");

        assertEquals(new RectF(110, 60, 290, 240), bounds(rect));
        assertTrue(rect.isSelected());

        EditorTesting.clickText(activity.getWindow().getDecorView(), "Undo");

        assertTrue(activity.editorView.getItems().getItems().isEmpty());
        assertNull(activity.editorView.getItems().getSelected());
        // With the added item taken away, no step is left.
        assertFalse(activity.editorView.getItems().canUndo());
        Bitmap window = WindowCapture.capture(activity);
        assertEquals(EditorTesting.GREY, EditorTesting.pixelAt(activity, window, 200, 150));
        assertEquals(EditorTesting.GREY, EditorTesting.pixelAt(activity, window, 110, 60));
    }

    @Test
    public void undoSkipsTheStepOfAnItemReplacedByAMask() {
        MainActivity activity = EditorTesting.start();
        EditorItems items = activity.editorView.getItems();
        add(activity, "Rect");
        // The first Rect's add step stays in the history, while the second Rect's add step is
        // skipped because that Rect was replaced by the mask.
        MaskView mask = items.replaceWithMask(add(activity, "Rect"));

        EditorTesting.clickText(activity.getWindow().getDecorView(), "Undo");

        assertEquals(Collections.singletonList(mask), items.getItems());
        // One Undo removes the first Rect, leaving only the mask and no steps.
        assertFalse(items.canUndo());
    }

    @Test
    public void keepsAnEditedCurvePointOverARestart() {
        // Built through a controller so that recreate can be called later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WindowCapture.capture(activity);
        EditorTesting.addShape(activity, "Curve");
        CurveShape curve = (CurveShape) activity.editorView.getItems().getSelected();
        // Points are stored as comma-separated x,y pairs; of five points, indices 4 and 5 are the
        // middle one.
        String[] laid = curve.createState().getString("points", "").split(",");
        float x = Float.parseFloat(laid[4]);
        float y = Float.parseFloat(laid[5]);

        // The middle one of its five points, dragged down.
        EditorTesting.drag(activity, x, y, x, y + 40, x, y + 80);
        String saved = curve.createState().encode();
        assertEquals(y + 80, Float.parseFloat(curve.createState().getString("points", "").split(",")[5]), 0.01f);

        controller.recreate();

        ArrayList<EditableItem> items = controller.get().editorView.getItems().getItems();
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof CurveShape);
        // Compares the decoded states, so equality is that of the decoded values rather than of
        // the encoded text.
        assertEquals(KeyValueCodec.decode(saved), KeyValueCodec.decode(items.get(0).createState().encode()));
    }

    /**
     * Object, Shape lists the shapes, not the tilt-shift masks, each row with the shape's own
     * icon.
     */
    @Test
    public void theShapeListShowsEachShapeWithItsIconAndNoMask() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.clickText(activity.getWindow().getDecorView(), "Object");
        EditorTesting.clickRow("Shape");
        // The shape list is the latest dialog shown.
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        for (String mask : new String[] { "TiltShiftCircle", "TiltShiftLine", "TiltShiftLineOne" }) {
            assertNull(mask, OptionDialogTest.findText(list, mask));
        }
        int[] star = icon(list, "Star");
        int[] rect = icon(list, "Rect");
        // More than 20 pixels with non-zero alpha show that the Star icon draws something;
        // differing from Rect's pixels shows that each shape has its own icon.
        int drawn = 0;
        for (int pixel : star) {
            drawn += Color.alpha(pixel) > 0 ? 1 : 0;
        }
        assertTrue("icon pixels: " + drawn, drawn > 20);
        assertFalse(Arrays.equals(star, rect));
    }

    /**
     * The pixels of the icon before the row's label.
     */
    private static int[] icon(View list, String key) {
        // Index 0 of the relative compound drawables is the start one, before the label.
        Drawable icon = OptionDialogTest.findText(list, key).getCompoundDrawablesRelative()[0];
        // The bitmap takes the icon's bounds; zero-sized bounds would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(icon.getBounds().width(), icon.getBounds().height(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void upgradesTheOldRibbonName() {
        // A saved shape state naming the type "Ribbon", with its bounds.
        PreferenceStore old = new PreferenceStore();
        old.putString("shapeType", "Ribbon");
        old.putRectF("boundingRect", new RectF(10, 20, 110, 60));
        // The Bundle carries two parallel lists, item types and encoded item states, one entry
        // each.
        Bundle saved = new Bundle();
        saved.putStringArrayList("itemTypes", new ArrayList<>(Collections.singletonList("shape")));
        saved.putStringArrayList("itemStates", new ArrayList<>(Collections.singletonList(old.encode())));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();

        EditableItem item = activity.editorView.getItems().getItems().get(0);
        // The Ribbon name is restored as a HexagonConcaveShape with unchanged bounds.
        assertTrue(item instanceof HexagonConcaveShape);
        assertEquals(new RectF(10, 20, 110, 60), bounds(item));
    }
}
