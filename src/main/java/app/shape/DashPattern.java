/*
 * Turns a colon-separated list of ratios into dash intervals for a path effect, scaled by a stroke
 * size and a percentage scale. The static methods parse or check a pattern in one call; an
 * instance keeps the last size, pattern and scale, rebuilds its intervals only when one of them
 * changes, and creates the DashPathEffect lazily from them. Only an even count of leading parts is
 * used, so "3:1:2" acts as "3:1".
 */
package app.shape;

import android.graphics.DashPathEffect;

import androidx.annotation.Nullable;

public class DashPattern {
    private float size;
    private String pattern;
    private int scale;

    private boolean valid;
    private float[] intervals;
    private DashPathEffect effect;

    public DashPattern() {
        this.size = 0;
        this.pattern = "";
        this.scale = 0;
        this.valid = false;
    }

    /**
     * Even positions (on intervals) get dash*rat + (rat-1)*size and odd positions (off intervals)
     * get rat*(dash+size) + size; with size 10 and dash 5, a ratio of 2 gives 20 and a ratio of 1
     * gives 25.
     */
    private static float computeInterval(float size, float dash, boolean xx, float rat) {
        if (xx) {
            return dash * rat + (rat - 1) * size;
        }
        return rat * (dash + size) + size;
    }

    @Nullable
    public static DashPathEffect parseDashPath(int size, String pattern, int scale) {
        if (pattern == null) return null;
        // The base dash is scale percent of size, floored at 1; size 10 and scale 50 give 5, size
        // 1 and scale 50 give 1.
        float dash = size * scale / 100f;
        dash = Math.max(dash, 1f);

        final String[] parts = pattern.split(":");
        int count = (parts.length / 2) * 2;
        if (count < 2) return null;

        float[] intervals = new float[count];
        int index;
        for (index = 0; index < count; ++index) {
            float value;
            try {
                value = Float.parseFloat(parts[index]);
            } catch (Throwable e) {
                return null;
            }

            // Ratios below 1 are raised to 1, so "0:0" behaves like "1:1".
            if (value < 1f) value = 1f;
            intervals[index] = computeInterval(size, dash, (index % 2) == 0, value);
        }

        return new DashPathEffect(intervals, 0f);
    }

    public static boolean isValidPattern(String pattern) {
        if ((pattern == null) || (pattern.length() <= 0)) return false;

        final String[] parts = pattern.split(":");
        int count = (parts.length / 2) * 2;
        if (count < 2) return false;

        int index;
        for (index = 0; index < count; ++index) {
            try {
                Float.parseFloat(parts[index]);
            } catch (Throwable e) {
                return false;
            }
        }

        return true;
    }

    @Nullable
    public float[] getIntervals() {
        // Null until an update has parsed a pattern; the array returned is the one a later update
        // rewrites in place when the part count stays the same.
        if (!this.valid) return null;
        return this.intervals;
    }

    @Nullable
    public DashPathEffect getEffect() {
        if (!this.valid) return null;
        // Built once and reused until an update with changed inputs clears it.
        if (this.effect == null) {
            this.effect = new DashPathEffect(this.intervals, 0f);
        }

        return this.effect;
    }

    public void update(float size, String pattern, int scale) {
        if (pattern == null) {
            pattern = "";
        }

        // Unchanged inputs keep the cached intervals and effect.
        if ((size == this.size) && (this.pattern.equals(pattern)) && (this.scale == scale)) {
            return;
        }

        this.size = size;
        this.pattern = pattern;
        this.scale = scale;

        this.valid = false;
        this.effect = null;

        if (this.pattern.isEmpty()) {
            return;
        }

        float dash = this.size * this.scale / 100f;
        dash = Math.max(dash, 1f);

        final String[] parts = this.pattern.split(":");
        int count = (parts.length / 2) * 2;
        if (count < 2) {
            return;
        }

        this.valid = true;

        float value;
        if ((this.intervals == null) || (this.intervals.length != count)) {
            this.intervals = new float[count];
        }

        int index;
        for (index = 0; index < count; ++index) {
            try {
                value = Float.parseFloat(parts[index]);
            } catch (Throwable e) {
                // A part that isn't a number marks the pattern invalid, leaving the intervals
                // partly written but hidden by the getters.
                this.valid = false;
                return;
            }

            if (value < 1f) value = 1f;
            this.intervals[index] = computeInterval(this.size, dash, (index % 2) == 0, value);
        }
    }
}
