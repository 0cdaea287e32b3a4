package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import app.packed.KeyValueCodec;
import app.shape.EditableItem;
import app.shape.GradientColor;
import app.shape.HexagonConcaveShape;
import app.shape.LineShape;
import app.shape.PreferenceStore;
import app.shape.ShapeObject;
import app.shape.Star;
import res.DimenRes;
import util.DisplayUtils;

/**
 * The items on the editor: moved, resized, turned and snapped by touches, styled, undone, kept
 * over a restart and remembered per type.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorItemsTest {

    private static ShapeObject add(MainActivity activity, String key) {
        EditorTesting.addShape(activity, key);
        return (ShapeObject) activity.editorView.getItems().getSelected();
    }

    private static RectF bounds(EditableItem item) {
        return item.copyBounds(new RectF());
    }

    /**
     * The handle radius in photo pixels.
     */
    private static float radius(MainActivity activity) {
        return activity.getResources().getDimension(DimenRes.handleRadius) / EditorTesting.scale(activity);
    }

    /**
     * The gap between the box and its rotate handle, in photo pixels.
     */
    private static float gap(MainActivity activity) {
        return DisplayUtils.dpToPx(activity, 4) / EditorTesting.scale(activity);
    }

    @Test
    public void selectedByATapAndMovedByDrag() {
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = add(activity, "Rect");
        assertEquals(new RectF(110, 60, 290, 240), bounds(rect));
        EditorTesting.drag(activity, 10, 10);
        assertFalse(rect.isSelected());

        EditorTesting.drag(activity, 200, 150, 230, 170, 260, 190);

        assertTrue(rect.isSelected());
        assertEquals(new RectF(170, 100, 350, 280), bounds(rect));
        Bitmap window = WindowCapture.capture(activity);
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
        float handleX = 290 + 2 * r + gap(activity);

        // A tap on the rotate-90 handle, above the rotate handle, turns by a right angle.
        EditorTesting.drag(activity, handleX, 150 - 3 * r);
        assertEquals(90f, rect.getAngle(), 0f);

        // The rotate handle turned with the item to below its centre; dragged to nearly level left
        // of the centre, the angle snaps to 180.
        float below = 150 + (handleX - 200);
        EditorTesting.drag(activity, 200, below, 150, 180, 100, 151);
        assertEquals(180f, rect.getAngle(), 0f);
    }

    @Test
    public void dragsALinesEndByItsHandle() {
        MainActivity activity = EditorTesting.start();
        ShapeObject line = add(activity, "Line");
        assertEquals(new RectF(80, 150, 320, 150), bounds(line));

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
    public void drawsTheStyleSetThroughItsSetters() {
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = add(activity, "Rect");
        rect.setFillColor(new GradientColor(Color.RED, Color.BLUE));
        rect.setStrokeColor(new GradientColor(Color.GREEN, Color.GREEN));
        rect.setStrokeThickness(20);
        // A tap beside it leaves it unselected, without handles.
        EditorTesting.drag(activity, 10, 10);
        assertFalse(rect.isSelected());

        Bitmap window = WindowCapture.capture(activity);
        int top = EditorTesting.pixelAt(activity, window, 200, 80);
        int bottom = EditorTesting.pixelAt(activity, window, 200, 220);
        assertTrue(Color.red(top) > Color.blue(top));
        assertTrue(Color.blue(bottom) > Color.red(bottom));
        assertEquals(Color.GREEN, EditorTesting.pixelAt(activity, window, 110, 150));
        assertEquals(EditorTesting.GREY, EditorTesting.pixelAt(activity, window, 60, 150));

        rect.setFlipContentY(true);
        window = WindowCapture.capture(activity);
        top = EditorTesting.pixelAt(activity, window, 200, 80);
        assertTrue(Color.blue(top) > Color.red(top));
    }

    @Test
    public void undoPutsTheItemBackAsBeforeTheLastStep() {
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = add(activity, "Rect");
        EditorTesting.drag(activity, 200, 150, 250, 150);
        // A tap changes nothing and makes no step.
        EditorTesting.drag(activity, 250, 150);
        assertEquals(160, bounds(rect).left, 0f);

        EditorTesting.clickText(activity.getWindow().getDecorView(), "Undo");

        assertEquals(new RectF(110, 60, 290, 240), bounds(rect));
        assertFalse(activity.editorView.getItems().canUndo());
    }

    @Test
    public void keepsItsItemsOverARestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EditorTesting.addShape(activity, "Star");
        Star star = (Star) activity.editorView.getItems().getSelected();
        star.setRound(40);
        star.setFillColor(new GradientColor(Color.RED, Color.BLUE));
        star.setStrokeThickness(6);
        star.setAlpha(200);
        star.setRotation(30);
        star.setBounds(100.5f, 50.25f, 300.75f, 250.5f);
        String saved = star.createState().encode();

        controller.recreate();

        ArrayList<EditableItem> items = controller.get().editorView.getItems().getItems();
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof Star);
        assertEquals(KeyValueCodec.decode(saved), KeyValueCodec.decode(items.get(0).createState().encode()));
    }

    @Test
    public void upgradesTheOldRibbonName() {
        PreferenceStore old = new PreferenceStore();
        old.putString("shapeType", "Ribbon");
        old.putRectF("boundingRect", new RectF(10, 20, 110, 60));
        Bundle saved = new Bundle();
        saved.putStringArrayList("itemTypes", new ArrayList<>(Collections.singletonList("shape")));
        saved.putStringArrayList("itemStates", new ArrayList<>(Collections.singletonList(old.encode())));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();

        EditableItem item = activity.editorView.getItems().getItems().get(0);
        assertTrue(item instanceof HexagonConcaveShape);
        assertEquals(new RectF(10, 20, 110, 60), bounds(item));
    }

    @Test
    public void aNewShapeTakesTheSettingsLastUsedForItsType() {
        MainActivity activity = EditorTesting.start();
        ((Star) add(activity, "Star")).setRound(60);
        ((LineShape) add(activity, "Line")).setLineCap(false);
        // Unselected, the line remembers its cap.
        EditorTesting.drag(activity, 10, 10);

        assertEquals(60, ((Star) add(activity, "Star")).getRound());
        assertFalse(add(activity, "Line").isLineCap());
    }
}
