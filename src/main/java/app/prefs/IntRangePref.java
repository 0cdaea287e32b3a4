/*
 * Holds an integer clamped to [minValue, maxValue], with a default for reset and change checks. An
 * unsetValue of Integer.MIN_VALUE means there is no unset marker, and the five-argument
 * constructor supplies that value. format uses an optional formatter; otherwise it shows the value
 * as a percentage of divisor, which starts as maxValue.
 */
package app.prefs;

import app.packed.FormatUtils;

public class IntRangePref
        extends Preference {
    private IntFormatter formatter;
    private int value;
    private int defaultValue;
    private int maxValue;
    private int unsetValue;
    private int minValue;

    /**
     * Denominator for the default percent display; setDivisor replaces it, and it must not be zero
     * when format runs without a formatter.
     */
    private int divisor;

    public interface IntFormatter {
        String format(int percent);
    }

    public static class PlainFormatter
            implements IntFormatter {
        @Override
        public String format(int val) {
            return "" + val;
        }
    }

    public static class PixelFormatter
            implements IntFormatter {
        @Override
        public String format(int val) {
            return "" + val + "px";
        }
    }

    public static class DegreeFormatter
            implements IntFormatter {
        @Override
        public String format(int val) {
            return "" + val + "\u00b0";
        }
    }

    public IntRangePref(String key, String title, int minValue, int maxValue, int defaultValue) {
        this(key, title, minValue, Integer.MIN_VALUE, maxValue, defaultValue);
    }

    public IntRangePref(String key, String title, int minValue, int unsetValue, int maxValue, int defaultValue) {
        super(key, title);
        this.minValue = minValue;
        this.unsetValue = unsetValue;
        this.maxValue = maxValue;
        this.value = this.defaultValue = defaultValue;
        this.divisor = maxValue;
        this.formatter = null;
    }

    @Override
    public boolean isChanged()
    {
        return value != defaultValue;
    }
    @Override
    public void reset() {
        this.value = this.defaultValue;
    }

    public String format(int value) {
        // Integer math truncates to one decimal place of percent: value 37 with divisor 200 gives
        // 37000/200 = 185, shown as 18.5.
        return (this.formatter != null) ? this.formatter.format(value) :
                FormatUtils.formatNumber((value * 1000 / this.divisor) / 10.0f);
    }


    public int getDefaultValue() {
        return this.defaultValue;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public int getUnsetValue() {
        return this.unsetValue;
    }

    public int getMinValue() {
        return this.minValue;
    }

    public int getValue() {
        return this.value;
    }

    public boolean hasUnsetValue() {
        // Integer.MIN_VALUE is the sentinel for no unset value, so that exact number cannot itself
        // serve as an unset marker.
        return (this.unsetValue != Integer.MIN_VALUE);
    }

    public void setDivisor(int n) {
        this.divisor = n;
    }

    public void setFormatter(IntFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValue(int value) {
        // Example: with range [0, 100], 150 becomes 100 and -5 becomes 0.
        this.value = (value < this.minValue) ? this.minValue :
                (value > this.maxValue) ? this.maxValue : value;
    }
}
