/*
 * Runs one test for each shape key. The key is added through the editor, the shape's outline path
 * becomes a Region clipped to 0..400 by 0..300, and a window capture is sampled every third pixel.
 * Samples inside the region are counted, along with how many of them are pure white.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;

import app.shape.ShapeObject;

/**
 * Each shape of ShapeFactory's list, added by Object, Shape: it is drawn in its default white
 * fill over the grey photo, inside its own outline.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShapeListTest {
    /**
     * name "{0}" labels each run with its key, so a failure reports which shape it was.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> keys() {
        String[] keys = {
            "Line", "Arrow", "Circle", "Oval", "SemiCircle", "Triangle", "Rect", "Polygon", "HexagonConcave", "RectFree",
            "PolygonCurve", "Curve", "ShapeText", "Star", "Heart",
            "Vector:shape_decoration_heart", "Vector:shape_fun_diamond",
            "Vector:shape_computer_robot", "Vector:shape_fun_unicorn", "Vector:shape_nature_tree",
            "Vector:shape_need_line", "Vector:shape_fun_dragon", "Vector:shape_fun_snowflake",
            "Vector:shape_fun_finger", "Vector:shape_fun_target", "Vector:shape_want_line",
            "Vector:shape_text_letter", "Vector:shape_text_paragraph",
            "Vector:shape_canvas_language", "Vector:shape_event_queue", "Vector:net_location_road",
            "Vector:shape_effect_zigzag", "Vector:shape_creative_hand", "Vector:shape_devices",
            "Vector:shape_computer_web", "Vector:net_design_mobile",
        };
        // Each key goes into a one-element row, which the runner passes to the constructor.
        Object[][] data = new Object[keys.length][];
        for (int i = 0; i < keys.length; i++) {
            data[i] = new Object[] { keys[i] };
        }
        return Arrays.asList(data);
    }

    private final String key;

    public ShapeListTest(String key) {
        this.key = key;
    }

    @Test
    public void addedFromTheObjectActionAndDrawnWhereItIs() {
        MainActivity activity = EditorTesting.start();
        EditorTesting.addShape(activity, key);

        ShapeObject shape = (ShapeObject) activity.editorView.getItems().getSelected();
        // The shape reports the same key it was added by, Vector: prefix included.
        assertEquals(key, shape.getShapeType());
        Region region = new Region();
        // Converting with a clip region fills the Region with the pixels of the path that fall
        // inside the clip.
        region.setPath(shape.getShapePath(true), new Region(0, 0, 400, 300));
        Bitmap window = WindowCapture.capture(activity);
        int inside = 0;
        int white = 0;
        // Every third pixel of 400 by 300 gives up to 134 by 100 probes, and at least 20 of them
        // must fall inside the outline.
        for (int y = 0; y < 300; y += 3) {
            for (int x = 0; x < 400; x += 3) {
                if (region.contains(x, y)) {
                    inside++;
                    if (EditorTesting.pixelAt(activity, window, x, y) == Color.WHITE) {
                        white++;
                    }
                }
            }
        }
        assertTrue(key + ": " + inside, inside >= 20);
        // The frame and handles of the selection may cover a little of it.
        assertTrue(key + ": " + white + " of " + inside, white >= inside * 0.8);
    }
}
