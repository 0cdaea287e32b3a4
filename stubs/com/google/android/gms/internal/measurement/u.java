package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a string value, called under this
 * shrunk name.
 */
public final class u extends InterpreterValue {
    private final String value;

    public u(String value) {
        super("string");
        this.value = value == null ? "" : value;
    }

    @Override
    public s c() {
        return new u(value);
    }

    /**
     * True unless empty.
     */
    @Override
    public Boolean h() {
        return Boolean.valueOf(!value.isEmpty());
    }

    /**
     * The number the string spells, 0 when empty, else NaN.
     */
    @Override
    public Double d() {
        if (value.isEmpty()) {
            return Double.valueOf(0.0d);
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return Double.valueOf(Double.NaN);
        }
    }

    @Override
    public String e() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof u && value.equals(((u) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
