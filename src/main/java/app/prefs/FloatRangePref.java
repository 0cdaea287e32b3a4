/*
 * Holds a float clamped to [minValue, maxValue], with a default for reset and change checks.
 * Display text comes from a replaceable formatter, by default a percentage of maxValue.
 * getDecimals returns the stored decimals setting, or a count derived from the range bounds when
 * that setting is not positive.
 */
package app.prefs;

import app.packed.FormatUtils;

public class FloatRangePref extends Preference {
    private float defaultValue;
    private int decimals;
    private float maxValue;
    private float minValue;
    private ValueFormatter formatter;

    private float value;

    public interface ValueFormatter {
        String format(float f, int i);
    }

    public static class PercentFormatter
    implements ValueFormatter {
        private float scale;

        public PercentFormatter(float scale) {
            this.scale = scale;
        }

        @Override
        public String format(float value, int tag) {
            // This truncates to one decimal place of percent. For example, value 0.5 with scale 2
            // gives 0.5*1000/2 = 250, cast to 250, then 25.0.
            double d = (int)(value * 1000.0f / this.scale) / 10.0D;
            return FormatUtils.formatNumber(d);
        }
    }

    public FloatRangePref(String key, String title, float minValue, float maxValue, float defValue) {
        super(key, title);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = this.value = defValue;
        this.formatter = new PercentFormatter(maxValue);
    }

    @Override
    public boolean isChanged() {
        return this.value != this.defaultValue;
    }

    @Override
    public void reset() {
        this.value = this.defaultValue;
    }
    public String format(float value) {
        // Calling setFormatter(null) switches to the plain numeric fallback.
        return this.formatter != null ? this.formatter.format(value, this.decimals) : FormatUtils.formatNumber(value, 0, 2);
    }
    public float getDefaultValue() {
        return this.defaultValue;
    }
    public int getDecimals() {
        int n;
        if (this.decimals > 0) {
            n = this.decimals;
        } else {
            // Derived from the larger magnitude of the range bounds
            float f = Math.max(Math.abs(this.minValue), Math.abs(this.maxValue));
            n = 1;
            if (f > 0.0f) {
                // Example: bounds -2 and 1 give f = 2 and n = 50000, while bounds that reach
                // 200000 give 0.5, which is raised to the floor of 1.
                n = (int)Math.max(100000.0f / f, 1.0f);
            }
        }
        return n;
    }
    public float getMaxValue() {
        return this.maxValue;
    }
    public float getMinValue() {
        return this.minValue;
    }
    public float getValue() {
        return this.value;
    }
    public void setDecimals(int tag) {
        this.decimals = tag;
    }
    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }
    public void setValue(float value) {
        // Out-of-range values are clamped, not rejected: with range [0, 1], setValue(1.5) stores 1
        // and setValue(-3) stores 0.
        if (value < this.minValue) {
            this.value = this.minValue;
        } else {
            this.value = value > this.maxValue ? this.maxValue : value;
        }
    }
}
