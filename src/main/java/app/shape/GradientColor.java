package app.shape;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Fill of shapes, text and masks: a solid color or a gradient, plus the settings that shape it.
 *
 * <ul>
 * <li>Stops: parallel color and position arrays, at least two stops, positions 0..1 in
 * non-decreasing order. The first color is the first stop and the second color is the last stop.
 * When every stop has the same color the fill is a single color.</li>
 * <li>Angle: 0..359 degrees, measured clockwise from "towards the top": 0 runs from the first
 * color at the bottom to the last at the top, 90 from left to right, 180 (the default) from top to
 * bottom and 270 from right to left. Mirroring X maps a to 360 - a and mirroring Y maps a to
 * 180 - a, as ShapeObject does for flipped shapes.</li>
 * <li>Mode: 0 draws a linear gradient along the angle, 1 a radial gradient from the centre (the
 * angle does not matter there).</li>
 * <li>Type: 0 lets the name pick a curve, 1 uses the stops as they are and ignores the name.</li>
 * <li>Name: "" or a curve name from "A0" to "E4". The letter gives how the colors run through one
 * repeat (A straight, B slow start, C slow end, D slow at both ends, E to the last stop and back)
 * and the digit gives one to five repeats. "" and unknown names draw like "A0".</li>
 * </ul>
 *
 * The text form written by {@link #serialize()} is
 * {@code stops;angle;mode;type;name}, where stops are "color:position" pairs joined by ",", colors
 * as signed decimal ints, for example {@code "-1:0.0,-16777216:1.0;180;0;0;"} for white to black,
 * top to bottom.
 */
public class GradientColor {

    private static final int DEFAULT_ANGLE = 180;
    private static final int MODE_RADIAL = 1;
    private static final int TYPE_PLAIN = 1;
    /** Samples per repeat for the curved (non-straight) curve names. */
    private static final int CURVE_SAMPLES = 32;

    private int[] colors;
    private float[] positions;
    private int angle = DEFAULT_ANGLE;
    private int mode = 0;
    private int type = 0;
    private String name = "";

    /**
     * Creates an opaque white to opaque black gradient, top to bottom.
     */
    public GradientColor() {
        this(0xFFFFFFFF, 0xFF000000);
    }

    /**
     * Creates a two-stop gradient from first (top) to second (bottom). Equal colors give a single
     * color.
     */
    public GradientColor(int first, int second) {
        colors = new int[] {first, second};
        positions = new float[] {0.0f, 1.0f};
    }

    /**
     * Copies stops, angle, mode, type and name from other. A null other is ignored.
     */
    public void copyFrom(GradientColor other) {
        if (other == null || other == this) {
            return;
        }
        colors = other.colors.clone();
        positions = other.positions.clone();
        angle = other.angle;
        mode = other.mode;
        type = other.type;
        name = other.name;
    }

    /**
     * Builds the shader that paints this fill over the box at (x, y) of the given size, with the
     * gradient turned to angle (degrees, same convention as {@link #getGradientAngle()}; callers
     * pass a mirrored or fixed angle instead of the stored one when they need to). Never returns
     * null: a single color gives a gradient whose stops all have that color, so the paint color
     * should be opaque white plus the wanted alpha.
     */
    public Shader createShader(float x, float y, float width, float height, int angle) {
        int[] shaderColors;
        float[] shaderPositions;
        int shape = getCurveShape();
        int repeats = getCurveRepeats();
        if (shape == 0 && repeats == 1) {
            shaderColors = colors.clone();
            shaderPositions = positions.clone();
        } else if (shape == 0) {
            // Straight repeats: the stops are squeezed into each repeat, so no sampling is needed.
            int count = colors.length;
            shaderColors = new int[count * repeats];
            shaderPositions = new float[count * repeats];
            for (int r = 0; r < repeats; r++) {
                for (int i = 0; i < count; i++) {
                    shaderColors[r * count + i] = colors[i];
                    shaderPositions[r * count + i] = (r + positions[i]) / repeats;
                }
            }
        } else {
            // Each repeat is sampled from its first to its last point; a repeat that ends on
            // another color than the next one starts with gives a hard edge there.
            int count = CURVE_SAMPLES + 1;
            shaderColors = new int[count * repeats];
            shaderPositions = new float[count * repeats];
            for (int r = 0; r < repeats; r++) {
                for (int i = 0; i < count; i++) {
                    float t = (float) i / CURVE_SAMPLES;
                    shaderColors[r * count + i] = colorAt(applyCurve(shape, t));
                    shaderPositions[r * count + i] = (r + t) / repeats;
                }
            }
        }

        float cx = x + width / 2.0f;
        float cy = y + height / 2.0f;
        if (mode == MODE_RADIAL) {
            // The circle reaches the corners of the box.
            float radius = (float) Math.sqrt(width * width + height * height) / 2.0f;
            return new RadialGradient(cx, cy, Math.max(radius, 0.5f),
                    shaderColors, shaderPositions, Shader.TileMode.CLAMP);
        }
        // The gradient line passes through the centre and is just long enough for the stops at 0
        // and 1 to touch the box corners, e.g. a 100x50 box at 90 gives (0,25) to (100,25).
        double radians = Math.toRadians(angle);
        float dx = (float) Math.sin(radians);
        float dy = (float) -Math.cos(radians);
        float half = (Math.abs(width * dx) + Math.abs(height * dy)) / 2.0f;
        if (!(half > 0.0f)) {
            half = 0.5f;
        }
        return new LinearGradient(cx - dx * half, cy - dy * half, cx + dx * half, cy + dy * half,
                shaderColors, shaderPositions, Shader.TileMode.CLAMP);
    }

    /**
     * Returns the gradient angle, 0..359 (180 means top to bottom).
     */
    public int getGradientAngle() {
        return angle;
    }

    /**
     * Sets the gradient angle in degrees; any value is brought into 0..359.
     */
    public void setGradientAngle(int angle) {
        this.angle = ((angle % 360) + 360) % 360;
    }

    /**
     * Returns the text form of the whole state (stops, angle, mode, type and name), see the class
     * comment. Equal states give equal text, so callers compare it to detect changes.
     */
    public String serialize() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < colors.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(colors[i]).append(':').append(positions[i]);
        }
        builder.append(';').append(angle);
        builder.append(';').append(mode);
        builder.append(';').append(type);
        builder.append(';').append(name);
        return builder.toString();
    }

    /**
     * Reads the text written by {@link #serialize()}. Text holding only the stops (no ";") sets
     * just the stops, and stops without ":position" are spread evenly. Null, empty or unreadable
     * text leaves the state unchanged.
     */
    public void deserialize(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // The name is the last field and keeps any ";" it may hold.
        String[] fields = text.split(";", 5);
        String[] stops = fields[0].split(",");
        int[] newColors = new int[stops.length];
        float[] newPositions = new float[stops.length];
        boolean hasPositions = true;
        int newAngle = angle;
        int newMode = mode;
        int newType = type;
        try {
            for (int i = 0; i < stops.length; i++) {
                String[] parts = stops[i].trim().split(":");
                // Parsed as long so unsigned values such as 4294967295 also read back.
                newColors[i] = (int) Long.parseLong(parts[0].trim());
                if (parts.length > 1) {
                    newPositions[i] = Float.parseFloat(parts[1].trim());
                } else {
                    hasPositions = false;
                }
            }
            if (fields.length > 1) {
                newAngle = Integer.parseInt(fields[1].trim());
            }
            if (fields.length > 2) {
                newMode = Integer.parseInt(fields[2].trim());
            }
            if (fields.length > 3) {
                newType = Integer.parseInt(fields[3].trim());
            }
        } catch (NumberFormatException e) {
            return;
        }
        setColorStops(newColors, hasPositions ? newPositions : null);
        setGradientAngle(newAngle);
        setMode(newMode);
        setType(newType);
        if (fields.length > 4) {
            setName(fields[4]);
        }
    }

    /**
     * Returns a copy of the stop colors (at least two).
     */
    public int[] getColors() {
        return colors.clone();
    }

    /**
     * Returns a copy of the stop positions, 0..1, one per color.
     */
    public float[] getPositions() {
        return positions.clone();
    }

    /**
     * Replaces the stops with copies of the given arrays. Null or mismatched positions are spread
     * evenly; positions are clamped to 0..1 and made non-decreasing; a single color is used for
     * both ends. Null or empty colors are ignored.
     */
    public void setColorStops(int[] colors, float[] positions) {
        if (colors == null || colors.length == 0) {
            return;
        }
        if (colors.length == 1) {
            colors = new int[] {colors[0], colors[0]};
            positions = null;
        }
        int count = colors.length;
        float[] newPositions = new float[count];
        boolean usable = positions != null && positions.length == count;
        float last = 0.0f;
        for (int i = 0; i < count; i++) {
            float p = usable ? positions[i] : (float) i / (count - 1);
            if (!(p >= 0.0f)) {
                p = 0.0f;
            }
            p = Math.max(Math.min(p, 1.0f), last);
            newPositions[i] = p;
            last = p;
        }
        this.colors = colors.clone();
        this.positions = newPositions;
    }

    /**
     * Returns the color of the first stop.
     */
    public int getFirstColor() {
        return colors[0];
    }

    /**
     * Sets the color of the first stop; other stops are kept.
     */
    public void setFirstColor(int color) {
        colors[0] = color;
    }

    /**
     * Returns the color of the last stop.
     */
    public int getSecondColor() {
        return colors[colors.length - 1];
    }

    /**
     * Sets the color of the last stop; other stops are kept.
     */
    public void setSecondColor(int color) {
        colors[colors.length - 1] = color;
    }

    /**
     * Returns the mode: 0 linear (lines), 1 radial (circle).
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the mode: 1 is radial, any other value linear (stored as 0).
     */
    public void setMode(int mode) {
        this.mode = mode == MODE_RADIAL ? MODE_RADIAL : 0;
    }

    /**
     * Returns the type: 0 the name picks a curve, 1 plain stops (the name is not used).
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the type: 1 is plain stops, any other value named curves (stored as 0).
     */
    public void setType(int type) {
        this.type = type == TYPE_PLAIN ? TYPE_PLAIN : 0;
    }

    /**
     * Returns the curve name, "" when none; never null.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the curve name ("A0".."E4"); null is stored as "".
     */
    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    /**
     * Returns the color to use when {@link #isSingleColor()} is true: the first stop's color.
     */
    public int getSingleColor() {
        return colors[0];
    }

    /**
     * Returns true when every stop has the same color, so a plain paint color can stand in for
     * the shader.
     */
    public boolean isSingleColor() {
        for (int i = 1; i < colors.length; i++) {
            if (colors[i] != colors[0]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when every stop has zero alpha, so drawing the fill would show nothing.
     */
    public boolean isTransparent() {
        for (int color : colors) {
            if ((color >>> 24) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the stops with first (position 0) and second (position 1). Angle, mode, type and
     * name are kept.
     */
    public void setColors(int first, int second) {
        colors = new int[] {first, second};
        positions = new float[] {0.0f, 1.0f};
    }

    /**
     * Sets the curve name and replaces the stops with first (position 0) and second (position 1),
     * e.g. ("", top, bottom) for a state saved as a top and a bottom color. Angle, mode and type
     * are kept.
     */
    public void setColors(String name, int first, int second) {
        setName(name);
        setColors(first, second);
    }

    /**
     * Returns the curve shape from the name's letter: 0 straight (also for "", unknown names and
     * type 1), 1..4 for B..E.
     */
    private int getCurveShape() {
        if (type == TYPE_PLAIN || name.length() != 2) {
            return 0;
        }
        int shape = name.charAt(0) - 'A';
        int repeat = name.charAt(1) - '0';
        if (shape < 0 || shape > 4 || repeat < 0 || repeat > 4) {
            return 0;
        }
        return shape;
    }

    /**
     * Returns the number of repeats from the name's digit: digit + 1, or 1 when no curve applies.
     */
    private int getCurveRepeats() {
        if (type == TYPE_PLAIN || name.length() != 2) {
            return 1;
        }
        int shape = name.charAt(0) - 'A';
        int repeat = name.charAt(1) - '0';
        if (shape < 0 || shape > 4 || repeat < 0 || repeat > 4) {
            return 1;
        }
        return repeat + 1;
    }

    /**
     * Maps t (0..1 within one repeat) to the stop position to show there.
     */
    private static float applyCurve(int shape, float t) {
        switch (shape) {
            case 1:
                return t * t;
            case 2:
                return 1.0f - (1.0f - t) * (1.0f - t);
            case 3:
                return t * t * (3.0f - 2.0f * t);
            case 4:
                return 1.0f - Math.abs(2.0f * t - 1.0f);
            default:
                return t;
        }
    }

    /**
     * Returns the stop color at position t, blending the two stops around it channel by channel.
     */
    private int colorAt(float t) {
        int count = colors.length;
        if (t <= positions[0]) {
            return colors[0];
        }
        for (int i = 1; i < count; i++) {
            if (t <= positions[i]) {
                float span = positions[i] - positions[i - 1];
                float fraction = span > 0.0f ? (t - positions[i - 1]) / span : 1.0f;
                return blend(colors[i - 1], colors[i], fraction);
            }
        }
        return colors[count - 1];
    }

    /**
     * Blends two ARGB colors, fraction = 0 giving from and fraction = 1 giving to.
     */
    private static int blend(int from, int to, float fraction) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            result |= (Math.round(a + (b - a) * fraction) & 0xFF) << shift;
        }
        return result;
    }
}
