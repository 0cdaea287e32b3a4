/*
 * Drives the item menus of shapes through the editor UI. Each result is checked in one of three
 * ways: sampling the captured window at fixed photo pixels, comparing renders of the item alone,
 * or reading the item's getters. A drag at (10, 10) comes before each window sample. Remembered
 * settings are checked by adding a second shape of the same type and reading its values.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.shape.ShapeObject;
import app.shape.ShapeSettings;
import app.shape.ShapeText;
import app.shape.Star;
import app.shape.StrokeStyleSelector;
import lib.widget.ColorPreview;

/**
 * The item menu of a shape: a shape without a menu handle opens it on a tap; its colours, fill,
 * stroke, stroke style, line thickness and ends, rounding and sides, remembered for the next
 * shape of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeMenuTest {

    /**
     * A tap on the menu handle above the middle of the selected level line, then the rows.
     */
    private static void lineMenu(MainActivity activity, ShapeObject line, String... rows) {
        // The handle's y sits above the box top by the larger of half the line thickness and the
        // handle radius, then one more radius and the gap. For example, thickness 40, radius 12
        // and gap 4 give top − 20 − 12 − 4 = top − 36.
        RectF box = line.getSortedBounds(new RectF());
        float r = EditorItemsTest.radius(activity);
        float y = box.top - Math.max(line.getLineThickness() / 2f, r) - r - EditorItemsTest.gap(activity);
        EditorTesting.drag(activity, box.centerX(), y);
        for (String row : rows) {
            EditorTesting.clickRow(row);
        }
    }

    private static int pixel(MainActivity activity, float x, float y) {
        // Captures the whole window afresh on each call, so each sample sees the latest drawing.
        return EditorTesting.pixelAt(activity, WindowCapture.capture(activity), x, y);
    }

    @Test
    public void aHeartOpensItsMenuOnATapAndTakesAColour() {
        MainActivity activity = EditorTesting.start();
        ShapeObject heart = EditorItemsTest.add(activity, "Heart");

        // The heart's menu is opened by the plain centre tap of TextObjectTest.menu, not through a
        // menu handle.
        TextObjectTest.menu(activity, heart, "Fill color");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The view at index 2 beside the preview opens the hex entry dialog. The picker stays open
        // beneath it, so its decor view is kept for the Select press.
        ColorPreview preview = EditorTesting.find(picker.getWindow().getDecorView(), ColorPreview.class);
        ((ViewGroup) preview.getParent()).getChildAt(2).performClick();
        // Idled before the latest dialog is read, so the dialog the click opens is the one found.
        ShadowLooper.idleMainLooper();
        Dialog hex = ShadowDialog.getLatestDialog();
        EditorTesting.find(hex.getWindow().getDecorView(), EditText.class).setText("#FF2040C0");
        EditorTesting.clickText(hex.getWindow().getDecorView(), "OK");
        EditorTesting.clickText(picker.getWindow().getDecorView(), "Select");
        EditorTesting.drag(activity, 10, 10);

        // The heart's centre must show exactly the opaque colour typed.
        assertEquals(0xFF2040C0, pixel(activity, heart.getCenterX(), heart.getCenterY()));
    }

    @Test
    public void aStrokeFromTheMenuShowsItsWidthAndStyleAndIsRememberedForTheType() {
        MainActivity activity = EditorTesting.start();
        ShapeObject rect = EditorItemsTest.add(activity, "Rect");
        // Fill turns the fill off and Stroke turns the stroke on, as the later checks show.
        // slide(40) sets the stroke thickness.
        ObjectToolsTest.menu(activity, rect, "Fill");
        ObjectToolsTest.menu(activity, rect, "Stroke");
        EmojiObjectTest.slide(40);
        EditorTesting.drag(activity, 10, 10);

        // The 40 pixel stroke is centred on the edge at x 110; the inside shows the photo, and
        // the round join leaves the corner's outer tip out.
        assertEquals(Color.WHITE, pixel(activity, 95, 150));
        // x 140 and x 200 lie past the stroke's inner edge at 110 + 20 = 130, so they show the
        // grey photo. x 95 is within 90..130 and is white.
        assertEquals(EditorTesting.GREY, pixel(activity, 140, 150));
        assertEquals(EditorTesting.GREY, pixel(activity, 200, 150));
        assertEquals(EditorTesting.GREY, pixel(activity, 93, 43));

        EditorTesting.drag(activity, 200, 65);
        ObjectToolsTest.menu(activity, rect, "Stroke style");
        StrokeStyleSelector selector = EditorTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
            StrokeStyleSelector.class);
        // The buttons are round, sharp and bevelled corners.
        selector.getChildAt(1).performClick();
        // OK applies the sharp join picked at index 1.
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        EditorTesting.drag(activity, 10, 10);
        // With the sharp join, the corner tip at (93, 43) is now covered.
        assertEquals(Color.WHITE, pixel(activity, 93, 43));

        // The next Rect starts from the remembered stroke: thickness 40, no fill, and a butt cap.
        // getStrokeCap returns an ordinal, so it is compared with BUTT's.
        ShapeObject next = EditorItemsTest.add(activity, "Rect");
        assertEquals(40, next.getStrokeThickness());
        assertFalse(next.isFillEnabled());
        assertEquals(Paint.Cap.BUTT.ordinal(), next.getStrokeCap());
    }

    @Test
    public void roundingAndSidesChangeTheOutline() {
        MainActivity activity = EditorTesting.start();
        ShapeObject polygon = EditorItemsTest.add(activity, "Polygon");
        int[] pentagon = TextObjectTest.render(polygon);
        ObjectToolsTest.menu(activity, polygon, "Sides");
        // Three sides must change the polygon's render from its default one.
        EmojiObjectTest.slide(3);
        int[] triangle = TextObjectTest.render(polygon);
        assertFalse(Arrays.equals(pentagon, triangle));
        // Inside the pentagon's left corner, outside the triangle.
        EditorTesting.drag(activity, 10, 10);
        assertEquals(EditorTesting.GREY, pixel(activity, 125, 135));

        ShapeObject star = EditorItemsTest.add(activity, "Star");
        int[] sharp = TextObjectTest.render(star);
        ObjectToolsTest.menu(activity, star, "Round corners");
        EmojiObjectTest.slide(100);
        assertFalse(Arrays.equals(sharp, TextObjectTest.render(star)));
        EditorTesting.drag(activity, 10, 10);
        // The rounding of 100 is remembered, so a new Star starts with it.
        assertEquals(100, ((Star) EditorItemsTest.add(activity, "Star")).getRound());
    }

    @Test
    public void aTextShapeShowsTheTypedText() {
        MainActivity activity = EditorTesting.start();
        ShapeText shape = (ShapeText) EditorItemsTest.add(activity, "ShapeText");
        int[] placeholder = TextObjectTest.render(shape);

        ObjectToolsTest.menu(activity, shape, "Edit text");
        TextObjectTest.typeAndAccept("Hi");

        assertEquals("Hi", shape.getText());
        assertFalse(Arrays.equals(placeholder, TextObjectTest.render(shape)));
    }

    @Test
    public void aTextShapeTakesTheRememberedLineHeightAsItIsDrawn() {
        MainActivity activity = EditorTesting.start();
        // The setting is stored before the shape is added, so the new shape is built with it.
        ShapeSettings.putInt("ShapeText.LineHeight", 150);
        ShapeText shape = (ShapeText) EditorItemsTest.add(activity, "ShapeText");
        int[] taken = TextObjectTest.render(shape);

        // Going to 100 and back to 150 must redraw exactly as first drawn. That proves the
        // remembered 150 was applied when the shape was created, not only stored.
        shape.setLineHeight(100);
        shape.setLineHeight(150);

        assertArrayEquals(taken, TextObjectTest.render(shape));
    }

    @Test
    public void aLinesThicknessAndEndsFromItsMenu() {
        MainActivity activity = EditorTesting.start();
        ShapeObject line = EditorItemsTest.add(activity, "Line");
        lineMenu(activity, line, "Line thickness");
        EmojiObjectTest.slide(40);
        EditorTesting.drag(activity, 10, 10);
        // (200, 167) lies on the 40 pixel line, so it is white.
        assertEquals(Color.WHITE, pixel(activity, 200, 167));
        // The round end (its centre 20 pixels in from the end at x 80) leaves the corner of the
        // square end out.
        assertEquals(EditorTesting.GREY, pixel(activity, 83, 167));

        EditorTesting.drag(activity, 200, 150);
        lineMenu(activity, line, "Rounded ends");
        EditorTesting.drag(activity, 10, 10);
        // After the Rounded ends row, the end is square, so (83, 167), 3 pixels in from the end at
        // x 80, is now covered.
        assertEquals(Color.WHITE, pixel(activity, 83, 167));
    }
}
