package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Phenotype flags of Play services, which the measurement SDK calls under this
 * shrunk name: a flag. Phenotype can't be reached here, so a flag holds its default.
 */
public abstract class u3_2 {
    private final String name;
    private final Object defaultValue;

    u3_2(D3_2 builder, String name, Object defaultValue, boolean cached, Object unused) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /**
     * The flag's value: its default.
     */
    public final Object f() {
        return defaultValue;
    }

    /**
     * The flag's name.
     */
    final String k() {
        return name;
    }

    /**
     * A stored value read as the flag's type, or null.
     */
    abstract Object h(Object value);

    /**
     * Drops cached flag values; the stand-in caches none.
     */
    static void m() {
    }
}
