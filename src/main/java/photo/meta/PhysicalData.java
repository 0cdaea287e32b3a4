package photo.meta;

/**
 * An image's pixel density: pixels per unit across and down, and the unit (1: metre, 0: none,
 * only the aspect ratio).
 */
public class PhysicalData {
    private int unit;
    private int pixelsPerUnitX;
    private int pixelsPerUnitY;

    public void set(byte unit, int pixelsPerUnitX, int pixelsPerUnitY) {
        this.unit = unit & 0xFF;
        this.pixelsPerUnitX = pixelsPerUnitX;
        this.pixelsPerUnitY = pixelsPerUnitY;
    }

    /**
     * Takes the values of source; a null source makes this one invalid.
     */
    public void recycle(PhysicalData source) {
        if (source != null) {
            unit = source.unit;
            pixelsPerUnitX = source.pixelsPerUnitX;
            pixelsPerUnitY = source.pixelsPerUnitY;
        } else {
            unit = 0;
            pixelsPerUnitX = 0;
            pixelsPerUnitY = 0;
        }
    }

    /**
     * True when both densities are positive.
     */
    public boolean isValid() {
        return pixelsPerUnitX > 0 && pixelsPerUnitY > 0;
    }

    /**
     * The density across.
     */
    public int getPixelsPerUnit() {
        return pixelsPerUnitX;
    }

    public int getUnit() {
        return unit;
    }
}
