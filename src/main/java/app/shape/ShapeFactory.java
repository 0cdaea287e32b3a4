/*
 * Keeps the catalog of shape kinds the editor can create, plus a list of named outline shapes
 * given as paths in the unit square. Each ShapeProvider wraps one prototype ShapeObject and makes
 * fresh instances from it bound to a ShapeStore; providers sit in two lists, the primary list
 * being searched first by createShape and added first by addAllShapes. getInstance keeps one
 * factory per CoreActivity as an attribute, so the lists are built at most once per activity. The
 * provider lists and the ShapeDef list are each filled on first request while holding the
 * factory's lock, and getShapeByName resolves names, legacy lower-case ones included, against the
 * ShapeDef list.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.R;
import app.activity.CoreActivity;
import app.drawing.VectorPathDrawable;
import logging.Logger;
import util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ShapeFactory {
    /**
     * Vector resources that getShapes turns into extra ShapeDefs, in this order, each named
     * "Vector:" plus the loader's name.
     */
    private static final int[] shapeLabelIds = new int[] {
            R.xml.shape_need_line,
            R.xml.shape_fun_finger,
            R.xml.shape_fun_target,
            R.xml.shape_want_line,
            R.xml.shape_text_letter,
            R.xml.net_location_road,
            R.xml.shape_effect_zigzag,
            R.xml.shape_creative_hand
    };
    /**
     * Filled by getFactories and getPrimaryFactories; those getters hand out these live lists, not
     * copies.
     */
    private final ArrayList<ShapeProvider> factories;
    private final ArrayList<ShapeProvider> primaryFactories;
    /**
     * Filled by getShapes; index 0 is Oval, which getShapeByName returns for unknown names.
     */
    private final ArrayList<ShapeDef> shapes;

    /**
     * A named shape in unit-square coordinates; for the geometric shapes built in getShapes the
     * outline path traces the figure in the opposite direction to the fill path.
     */
    public static class ShapeDef {
        public String name;
        public Path fillPath;
        public Path outlinePath;

        public ShapeDef(String name, Path fillPath, Path outlinePath) {
            this.name = name;
            this.fillPath = fillPath;
            this.outlinePath = outlinePath;
        }

        /**
         * Builds a 20dp square icon by stroking fillPath: the unit path is scaled to the size
         * minus two 1dp margins, then shifted by 1dp. Example: at 2px per dp, size is 40, scale is
         * 36, and the path spans 2 to 38 px on each axis.
         */
        public Drawable createDrawable(Context context) {
            int density = DisplayUtils.dpToPx(context, 1);
            int size = DisplayUtils.dpToPx(context, 20);
            Matrix matrix = new Matrix();
            matrix.postScale(size - (density * 2), size - (density * 2));
            matrix.postTranslate(density, density);
            Path newPath = new Path();
            fillPath.transform(matrix, newPath);

            VectorPathDrawable pathDrawable = new VectorPathDrawable(size, size);
            pathDrawable.addScaledStroke(context, newPath);
            return pathDrawable;
        }
    }

    /**
     * The wrapped ShapeObject is only a prototype: it supplies new instances, the icon and the
     * lookup key.
     */
    public static class ShapeProvider {
        private final ShapeObject factory;

        public ShapeProvider(ShapeObject shape) {
            factory = shape;
        }

        /**
         * Each call returns a new instance from newInstance owned by shapeStore; onSelected runs
         * only when initialSelection is set.
         */
        public ShapeObject create(Context context, ShapeStore shapeStore, boolean initialSelection) {
            ShapeObject shape = (ShapeObject) factory.newInstance(context);
            shape.setOwner(shapeStore);
            if (initialSelection) {
                shape.onSelected();
            }
            return shape;
        }

        public Drawable getIcon(Context context) {
            return factory.createIcon(context);
        }

        public String getKey() {
            return factory.getShapeType();
        }
    }

    public static int getCount() {
        return 6;
    }

    /**
     * Returns the factory stored on the activity, creating and storing it on first use. If the
     * context does not resolve to a CoreActivity, the error is logged and an unshared factory is
     * returned, whose lists are built again for that caller.
     */
    public static ShapeFactory getInstance(Context context) {
        CoreActivity activity = CoreActivity.fromContext(context);
        if (activity != null) {
            ShapeFactory factory = (ShapeFactory) activity.getAttribute("LGraphicShapeFactory");
            if (factory == null) {
                factory = new ShapeFactory();
                activity.putAttribute("LGraphicShapeFactory", factory);
            }
            return factory;
        }
        Logger.error(ShapeFactory.class, "context != LCoreActivity: " + context);
        return new ShapeFactory();
    }

    public static String getShapeKey(ShapeObject shape) {
        return shape != null ? shape.getShapeType() : null;
    }

    /**
     * True only when both shapes are non-null and report equal type keys; two nulls give false.
     */
    public static boolean isSameShape(ShapeObject shape1, ShapeObject shape2) {
        String key1 = getShapeKey(shape1);
        String key2 = getShapeKey(shape2);
        return key1 != null && key1.equals(key2);
    }

    /**
     * All three lists start empty; each getter fills its own list on its first call.
     */
    protected ShapeFactory() {
        factories = new ArrayList<>();
        primaryFactories = new ArrayList<>();
        shapes = new ArrayList<>();
    }

    // Builds a regular polygon and its reversed twin, then fits both to the unit square.
    private void buildPolygon(int sides, Path fillPath, Path outlinePath) {
        float start;
        // Odd polygons start at -pi/2 so a vertex sits at the top, since y = 0.5 + 0.5*sin(-pi/2)
        // = 0; even ones start at angle 0, with a vertex at the right edge.
        if (sides % 2 == 0) {
            start = 0.0f;
        } else {
            start = -1.5707964f;
        }
        float minX = 0.0f;
        float maxX = 0.0f;
        float minY = 0.0f;
        float maxY = 0.0f;
        for (int i = 0; i < sides; i++) {
            // Vertices lie on a circle of radius 0.5 around (0.5, 0.5); the reverse angle steps
            // the other way, so outlinePath visits the same vertices in opposite order.
            double angle = start + ((((double) i) * 6.283185307179586d) / sides);
            float x = ((float) (0.5d * Math.cos(angle))) + 0.5f;
            float y = ((float) (0.5d * Math.sin(angle))) + 0.5f;
            double reverseAngle = start - ((((double) i) * 6.283185307179586d) / sides);
            float reverseX = ((float) (0.5d * Math.cos(reverseAngle))) + 0.5f;
            float reverseY = ((float) (0.5d * Math.sin(reverseAngle))) + 0.5f;
            // The first vertex seeds all four bounds.
            if (i == 0) {
                fillPath.moveTo(x, y);
                outlinePath.moveTo(reverseX, reverseY);
                maxX = x;
                minX = maxX;
                minY = y;
                maxY = y;
            } else {
                fillPath.lineTo(x, y);
                outlinePath.lineTo(reverseX, reverseY);
                // else-if is enough because min and max start equal and only move apart, so a
                // value cannot be both below min and above max.
                if (x < minX) {
                    minX = x;
                } else if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                } else if (y > maxY) {
                    maxY = y;
                }
            }
        }
        fillPath.close();
        outlinePath.close();
        Matrix matrix = new Matrix();
        // Most polygons do not reach every side of the circle's box, so the bounds are centred and
        // stretched to 1x1. Example: a pentagon from the top has y from 0 to about 0.905 and x
        // from about 0.024 to 0.976, giving scaleY about 1.105 and scaleX about 1.051.
        float scaleX = 1.0f / (maxX - minX);
        float scaleY = 1.0f / (maxY - minY);
        matrix.postTranslate(0.5f - ((minX + maxX) / 2.0f), 0.5f - ((minY + maxY) / 2.0f));
        matrix.postScale(scaleX, scaleY, 0.5f, 0.5f);
        fillPath.transform(matrix);
        outlinePath.transform(matrix);
    }

    /**
     * Searches primary providers first, then regular ones, by exact key; the first match wins. For
     * an unknown key it returns null when initialSelection is set, otherwise a new OvalShape made
     * directly, without setOwner or onSelected being called here.
     */
    public ShapeObject createShape(Context context, String key, ShapeStore shapeStore, boolean initialSelection) {
        Iterator<ShapeProvider> primaryIt = getPrimaryFactories(context).iterator();
        while (primaryIt.hasNext()) {
            ShapeProvider provider = primaryIt.next();
            if (provider.getKey().equals(key)) {
                return provider.create(context, shapeStore, initialSelection);
            }
        }
        Iterator<ShapeProvider> factoryIt = getFactories(context).iterator();
        while (factoryIt.hasNext()) {
            ShapeProvider provider = factoryIt.next();
            if (provider.getKey().equals(key)) {
                return provider.create(context, shapeStore, initialSelection);
            }
        }
        if (initialSelection) {
            return null;
        }
        return new OvalShape(context);
    }

    /**
     * Appends one new instance per provider, primary ones first, and returns the index in result
     * where the regular shapes begin, offset by whatever result already held. Example: an empty
     * list receives 3 primary shapes, so 3 is returned.
     */
    public int addAllShapes(Context context, ArrayList<ShapeObject> result, ShapeStore shapeStore, boolean initialSelection) {
        Iterator<ShapeProvider> primaryIt = getPrimaryFactories(context).iterator();
        while (primaryIt.hasNext()) {
            result.add(primaryIt.next().create(context, shapeStore, initialSelection));
        }
        int firstIndex = result.size();
        Iterator<ShapeProvider> factoryIt = getFactories(context).iterator();
        while (factoryIt.hasNext()) {
            result.add(factoryIt.next().create(context, shapeStore, initialSelection));
        }
        return firstIndex;
    }

    /**
     * The list is built only once, so the context of the first call is the one the prototypes
     * keep; later calls return the same list.
     */
    public ArrayList<ShapeProvider> getPrimaryFactories(Context context) {
        synchronized (this) {
            if (primaryFactories.isEmpty()) {
                primaryFactories.add(new ShapeProvider(new TiltShiftCircle(context)));
                primaryFactories.add(new ShapeProvider(new TiltShiftLine(context)));
                primaryFactories.add(new ShapeProvider(new TiltShiftLine2(context)));
            }
        }
        return primaryFactories;
    }

    /**
     * As with the primary list, the first caller's context builds every prototype and later calls
     * reuse the list.
     */
    public ArrayList<ShapeProvider> getFactories(Context context) {
        synchronized (this) {
            if (factories.isEmpty()) {
                factories.add(new ShapeProvider(new LineShape(context)));
                factories.add(new ShapeProvider(new ArrowShape(context)));
                factories.add(new ShapeProvider(new CircleObject(context)));
                factories.add(new ShapeProvider(new OvalShape(context)));

                factories.add(new ShapeProvider(new SemiCircleShape(context)));
                factories.add(new ShapeProvider(new TriangleShape(context)));
                factories.add(new ShapeProvider(new RoundRectShape(context)));
                factories.add(new ShapeProvider(new PolygonShape(context)));
                factories.add(new ShapeProvider(new HexagonConcaveShape(context)));
                factories.add(new ShapeProvider(new FreeRectShape(context)));
                factories.add(new ShapeProvider(new PolygonCurveShape(context)));
                factories.add(new ShapeProvider(new CurveShape(context)));

                factories.add(new ShapeProvider(new ShapeText(context)));

                factories.add(new ShapeProvider(new Star(context)));
                factories.add(new ShapeProvider(new HeartGuide(context)));

                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_decoration_heart)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_fun_diamond)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_computer_robot)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_fun_unicorn)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_nature_tree)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_need_line)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_fun_dragon)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_fun_snowflake)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_fun_finger)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_fun_target)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_want_line)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_text_letter)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_text_paragraph)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_canvas_language)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_event_queue)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.net_location_road)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_effect_zigzag)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_creative_hand)));

                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_devices)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.shape_computer_web)));
                factories.add(new ShapeProvider(new VectorGuide(context, R.xml.net_design_mobile)));
            }
        }
        return factories;
    }

    /**
     * key must be non-null since equals is called on it; names with no match fall back to the
     * first ShapeDef, Oval.
     */
    public ShapeDef getShapeByName(Context context, String key) {
        String result = key;
        // Map legacy lower-case names to the current ones.
        if (key.equals("oval")) {
            result = "Oval";
        } else if (key.equals("triangle")) {
            result = "Triangle";
        } else if (key.equals("rectangle")) {
            result = "Rect";
        } else if (key.equals("heart")) {
            result = "Heart";
        }
        ArrayList<ShapeDef> shapeDefs = getShapes(context);
        for (ShapeDef shapeDef : shapeDefs) {
            if (shapeDef.name.equals(result)) {
                return shapeDef;
            }
        }
        return shapeDefs.get(0);
    }

    /**
     * Builds every ShapeDef on first call, Oval first, which getShapeByName's fallback relies on.
     */
    public ArrayList<ShapeDef> getShapes(Context context) {
        synchronized (this) {
            if (shapes.isEmpty()) {
                Path ovalFill = new Path();
                ovalFill.addCircle(0.5f, 0.5f, 0.5f, Path.Direction.CW);

                Path ovalOutline = new Path();
                ovalOutline.addCircle(0.5f, 0.5f, 0.5f, Path.Direction.CCW);

                shapes.add(new ShapeDef("Oval", ovalFill, ovalOutline));

                Path triangleFill = new Path();
                triangleFill.moveTo(0.5f, 0.0f);
                triangleFill.lineTo(1.0f, 1.0f);
                triangleFill.lineTo(0.0f, 1.0f);
                triangleFill.close();

                Path triangleOutline = new Path();
                triangleOutline.moveTo(0.5f, 0.0f);
                triangleOutline.lineTo(0.0f, 1.0f);
                triangleOutline.lineTo(1.0f, 1.0f);
                triangleOutline.close();

                shapes.add(new ShapeDef("Triangle", triangleFill, triangleOutline));

                Path rectFill = new Path();
                RectF unitSquare = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
                rectFill.addRect(unitSquare, Path.Direction.CW);

                Path rectOutline = new Path();
                rectOutline.addRect(unitSquare, Path.Direction.CCW);

                shapes.add(new ShapeDef("Rect", rectFill, rectOutline));

                Path heartFill = new Path();
                heartFill.moveTo(0.5f, 0.3f);
                heartFill.cubicTo(0.9f, 0.0f, 1.0f, 0.6f, 0.5f, 0.9f);
                heartFill.cubicTo(0.0f, 0.6f, 0.1f, 0.0f, 0.5f, 0.3f);
                heartFill.close();

                Path heartOutline = new Path();
                heartOutline.moveTo(0.5f, 0.3f);
                heartOutline.cubicTo(0.1f, 0.0f, 0.0f, 0.6f, 0.5f, 0.9f);
                heartOutline.cubicTo(1.0f, 0.6f, 0.9f, 0.0f, 0.5f, 0.3f);
                heartOutline.close();

                // Stretch the heart to fill the unit square.
                Matrix matrix = new Matrix();
                matrix.postTranslate(0.0f, -0.0591f);
                matrix.postScale(1.4769f, 1.4667f, 0.5f, 0.5f);
                heartFill.transform(matrix);
                heartOutline.transform(matrix);

                shapes.add(new ShapeDef("Heart", heartFill, heartOutline));

                RectF oval = new RectF();

                Path semiCircleFill = new Path();
                semiCircleFill.moveTo(0.0f, 0.0f);
                // The oval spans x from -1 to 1, so the 180-degree arc from -90 degrees is its
                // right half: the flat side lies on x = 0 and the curve reaches x = 1 at
                // mid-height.
                oval.set(-1.0f, 0.0f, 1.0f, 1.0f);
                semiCircleFill.arcTo(oval, -90.0f, 180.0f);
                semiCircleFill.close();

                Path semiCircleOutline = new Path();
                semiCircleOutline.moveTo(0.0f, 0.0f);
                semiCircleOutline.lineTo(0.0f, 1.0f);
                oval.set(-1.0f, 0.0f, 1.0f, 1.0f);
                // The outline runs down the flat side first and then back up the arc, the reverse
                // of the fill.
                semiCircleOutline.arcTo(oval, 90.0f, -180.0f);
                semiCircleOutline.close();

                shapes.add(new ShapeDef("SemiCircle", semiCircleFill, semiCircleOutline));

                Path pentagonFill = new Path();
                Path pentagonOutline = new Path();

                buildPolygon(5, pentagonFill, pentagonOutline);

                shapes.add(new ShapeDef("Polygon@5", pentagonFill, pentagonOutline));

                Path hexagonFill = new Path();
                Path hexagonOutline = new Path();

                buildPolygon(6, hexagonFill, hexagonOutline);

                shapes.add(new ShapeDef("Polygon@6", hexagonFill, hexagonOutline));

                VectorPathLoader vectorLoader = new VectorPathLoader();

                for (int vectorId : shapeLabelIds) {
                    // One loader is reused; each transformPath runs right after its own load, with
                    // flag false for the fill path and true for the outline path, both mapped into
                    // the unit square.
                    vectorLoader.load(context, vectorId, false);

                    Path fillPath = new Path();
                    vectorLoader.transformPath(fillPath, 0.0f, 0.0f, 1.0f, 1.0f);

                    vectorLoader.load(context, vectorId, true);

                    Path outlinePath = new Path();
                    vectorLoader.transformPath(outlinePath, 0.0f, 0.0f, 1.0f, 1.0f);

                    // The name is read after the second load of the same resource.
                    shapes.add(new ShapeDef("Vector:" + vectorLoader.getName(), fillPath, outlinePath));
                }
            }
        }
        return shapes;
    }

}
