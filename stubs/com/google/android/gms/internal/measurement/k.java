package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a number value, called under this
 * shrunk name.
 */
public final class k extends InterpreterValue {
    private final double value;

    public k(double value) {
        super("number");
        this.value = value;
    }

    @Override
    public s c() {
        return new k(value);
    }

    /**
     * True unless 0 or NaN.
     */
    @Override
    public Boolean h() {
        return Boolean.valueOf(value != 0.0d && !Double.isNaN(value));
    }

    @Override
    public Double d() {
        return Double.valueOf(value);
    }

    /**
     * Whole numbers without a fraction.
     */
    @Override
    public String e() {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof k && Double.compare(value, ((k) obj).value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
