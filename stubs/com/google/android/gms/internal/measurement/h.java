package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a boolean value, called under this
 * shrunk name.
 */
public final class h extends InterpreterValue {
    private final boolean value;

    public h(Boolean value) {
        super("boolean");
        this.value = value != null && value.booleanValue();
    }

    @Override
    public Boolean h() {
        return Boolean.valueOf(value);
    }

    /**
     * 1 for true, 0 for false.
     */
    @Override
    public Double d() {
        return Double.valueOf(value ? 1.0d : 0.0d);
    }

    @Override
    public String e() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof h && value == ((h) obj).value;
    }

    @Override
    public int hashCode() {
        return value ? 1 : 0;
    }
}
