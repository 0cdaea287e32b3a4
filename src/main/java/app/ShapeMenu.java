package app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import app.packed.FormatUtils;
import app.shape.AbstractLineShape;
import app.shape.ArrowShape;
import app.shape.CurveShape;
import app.shape.HexagonConcaveShape;
import app.shape.PolygonCurveShape;
import app.shape.PolygonShape;
import app.shape.RoundRectShape;
import app.shape.ShapeObject;
import app.shape.Star;
import app.shape.StrokeStyleSelector;
import app.shape.TriangleShape;
import lib.widget.OptionDialog;
import util.DisplayUtils;

/**
 * The entries of the item menu for a shape's style and geometry: its fill, stroke thickness,
 * hardness and stroke style; a line's thickness and ends; an arrow's heads and tail; the points
 * of a curve or a curved polygon; the rounding of a rectangle, triangle, star, polygon or hexagon,
 * a rectangle's rounded corners and a polygon's sides.
 */
final class ShapeMenu {
    /**
     * The largest stroke and line thickness, in photo pixels: the line shapes' own limit.
     */
    private static final int MAX_THICKNESS = 200;
    /**
     * String indexes of the arrow's head types 0 to 3.
     */
    private static final int[] HEAD_TYPES = { 407, 408, 409, 410 };
    /**
     * String indexes of the curved polygon's curve types 0, 2, 3 and 4.
     */
    private static final int[] CURVE_TYPES = { 116, 416, 417, 418 };
    /**
     * String indexes of the corners, bits 1, 2, 4 and 8 of a rectangle's or a text background's
     * corner mask.
     */
    static final int[] CORNERS = { 419, 420, 421, 422 };

    private ShapeMenu() {
    }

    /**
     * Adds the shape's entries and their actions.
     */
    static void addEntries(Context context, EditorView view, ShapeObject shape,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        ObjectMenu.add(context, entries, actions, 133, onOff(context, shape.isFillEnabled()),
            () -> shape.setFillEnabled(!shape.isFillEnabled()));
        ObjectMenu.add(context, entries, actions, 579, null, () -> ObjectMenu.showSliders(context, view, 579, null,
            new ObjectMenu.Slider(157, 0, MAX_THICKNESS, shape::getStrokeThickness, shape::setStrokeThickness)));
        ObjectMenu.add(context, entries, actions, 400, null, () -> ObjectMenu.showSliders(context, view, 400, null,
            new ObjectMenu.Slider(401, 0, 100, shape::getHardness, shape::setHardness),
            new ObjectMenu.Slider(402, 0, 100, shape::getStrokeHardness, shape::setStrokeHardness)));
        ObjectMenu.add(context, entries, actions, 403, null, () -> showStrokeStyle(context, view, shape));
        if (shape instanceof AbstractLineShape || shape instanceof CurveShape) {
            // A curve's box holds its points and its line.
            Runnable refit = shape instanceof CurveShape ? ((CurveShape) shape)::updateBounds : null;
            ObjectMenu.add(context, entries, actions, 404, null, () -> ObjectMenu.showSliders(context, view, 404, refit,
                new ObjectMenu.Slider(404, 1, MAX_THICKNESS, shape::getLineThickness, shape::setLineThickness)));
            ObjectMenu.add(context, entries, actions, 405, onOff(context, shape.isLineCap()),
                () -> shape.setLineCap(!shape.isLineCap()));
        }
        if (shape instanceof ArrowShape) {
            addArrowEntries(context, view, (ArrowShape) shape, entries, actions);
        } else if (shape instanceof CurveShape) {
            CurveShape curve = (CurveShape) shape;
            ObjectMenu.add(context, entries, actions, 639, null, () -> ObjectMenu.showSliders(context, view, 639, null,
                new ObjectMenu.Slider(639, 3, 31, curve::getPointCount, curve::setPointCount)));
        } else if (shape instanceof PolygonCurveShape) {
            addPolygonCurveEntries(context, view, (PolygonCurveShape) shape, entries, actions);
        } else if (shape instanceof RoundRectShape) {
            RoundRectShape rect = (RoundRectShape) shape;
            addRounding(context, view, entries, actions, rect::getRoundPercent, rect::setRoundPercent);
            for (int i = 0; i < CORNERS.length; i++) {
                int bit = 1 << i;
                ObjectMenu.add(context, entries, actions, CORNERS[i], onOff(context, (rect.getRoundCorners() & bit) != 0),
                    () -> rect.setRoundCorners(rect.getRoundCorners() ^ bit));
            }
        } else if (shape instanceof TriangleShape) {
            TriangleShape triangle = (TriangleShape) shape;
            addRounding(context, view, entries, actions, triangle::getRoundPercent, triangle::setRoundPercent);
        } else if (shape instanceof Star) {
            Star star = (Star) shape;
            addRounding(context, view, entries, actions, star::getRound, star::setRound);
        } else if (shape instanceof HexagonConcaveShape) {
            HexagonConcaveShape hexagon = (HexagonConcaveShape) shape;
            addRounding(context, view, entries, actions, hexagon::getRound, hexagon::setRound);
        } else if (shape instanceof PolygonShape) {
            PolygonShape polygon = (PolygonShape) shape;
            ObjectMenu.add(context, entries, actions, 423, null, () -> ObjectMenu.showSliders(context, view, 423, null,
                new ObjectMenu.Slider(423, 3, 24, polygon::getSides, polygon::setSides),
                new ObjectMenu.Slider(424, 0, 95, polygon::getConcaveLength, polygon::setConcaveLength)));
            addRounding(context, view, entries, actions, polygon::getRoundness, polygon::setRoundness);
        }
    }

    static String onOff(Context context, boolean on) {
        return DisplayUtils.getString(context, on ? 88 : 89);
    }

    /**
     * The rounding in percent.
     */
    private static void addRounding(Context context, EditorView view, List<OptionDialog.OptionItem> entries,
        List<Runnable> actions, IntSupplier value, IntConsumer apply) {
        ObjectMenu.add(context, entries, actions, 564, null, () -> ObjectMenu.showSliders(context, view, 564, null,
            new ObjectMenu.Slider(564, 0, 100, value, apply)));
    }

    /**
     * The head type and style, each in a list of their icons, the small head width and height and
     * the tail thickness.
     */
    private static void addArrowEntries(Context context, EditorView view, ArrowShape arrow,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        ArrayList<OptionDialog.OptionItem> types = new ArrayList<>();
        for (int i = 0; i < HEAD_TYPES.length; i++) {
            types.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, HEAD_TYPES[i]), null,
                ArrowShape.createTailIcon(context, i)));
        }
        ObjectMenu.add(context, entries, actions, 406, types.get(arrow.getHeadType()).label,
            () -> ObjectMenu.showChoice(context, 406, types, arrow.getHeadType(), type -> {
                arrow.setHeadType(type);
                view.invalidate();
            }));
        ArrayList<OptionDialog.OptionItem> styles = new ArrayList<>();
        for (int i = 0; i <= ArrowShape.MAX_HEAD_STYLE; i++) {
            styles.add(new OptionDialog.OptionItem(FormatUtils.formatInt(i + 1), null, ArrowShape.createHeadIcon(context, i)));
        }
        ObjectMenu.add(context, entries, actions, 411, styles.get(arrow.getHeadStyle()).label,
            () -> ObjectMenu.showChoice(context, 411, styles, arrow.getHeadStyle(), style -> {
                arrow.setHeadStyle(style);
                view.invalidate();
            }));
        ObjectMenu.add(context, entries, actions, 412, onOff(context, arrow.isHeadWidthSmall()),
            () -> arrow.setHeadWidthSmall(!arrow.isHeadWidthSmall()));
        ObjectMenu.add(context, entries, actions, 413, onOff(context, arrow.getHeadHeightSmall()),
            () -> arrow.setHeadHeightSmall(!arrow.getHeadHeightSmall()));
        ObjectMenu.add(context, entries, actions, 414, null, () -> ObjectMenu.showSliders(context, view, 414, null,
            new ObjectMenu.Slider(414, 0, 100, arrow::getTailThickness, arrow::setTailThickness)));
    }

    /**
     * The number of points (a multiple of 4, as the shape rounds it) and the curve type: none,
     * all points, the sides only or the corners only (types 0, 2, 3 and 4).
     */
    private static void addPolygonCurveEntries(Context context, EditorView view, PolygonCurveShape shape,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        ObjectMenu.add(context, entries, actions, 639, null, () -> ObjectMenu.showSliders(context, view, 639, null,
            new ObjectMenu.Slider(639, 4, 64, shape::getPointCount, shape::setPointCount)));
        // Type 1 draws as type 0.
        int curve = Math.max(shape.getCurveType() - 1, 0);
        ObjectMenu.add(context, entries, actions, 415, DisplayUtils.getString(context, CURVE_TYPES[curve]),
            () -> ObjectMenu.showChoice(context, 415, CURVE_TYPES, curve, i -> {
                shape.setCurveType(i == 0 ? 0 : i + 1);
                view.invalidate();
            }));
    }

    /**
     * StrokeStyleSelector for the stroke's corners and ends.
     */
    private static void showStrokeStyle(Context context, EditorView view, ShapeObject shape) {
        OptionDialog dialog = new OptionDialog(context);
        StrokeStyleSelector selector = new StrokeStyleSelector(dialog.getDialogContext());
        selector.setStrokeStyle(shape.getStrokeCap());
        selector.setOnStrokeStyleChangedListener(style -> {
            shape.setStrokeCap(style);
            view.invalidate();
        });
        dialog.setTitle(DisplayUtils.getString(context, 403));
        dialog.setContent(selector);
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.show();
    }
}
