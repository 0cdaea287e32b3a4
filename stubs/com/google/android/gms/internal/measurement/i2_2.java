package com.google.android.gms.internal.measurement;

import java.util.List;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: its argument and number helpers,
 * called under this shrunk name.
 */
public final class i2_2 {

    private i2_2() {
    }

    /**
     * The command of that name.
     */
    public static Z c(String name) {
        try {
            return Z.valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unsupported commandId " + name);
        }
    }

    /**
     * Fails unless the command has count arguments.
     */
    public static void f(Z command, int count, List arguments) {
        g(command.name(), count, arguments);
    }

    /**
     * Fails unless the named operation has count arguments.
     */
    public static void g(String name, int count, List arguments) {
        if (arguments.size() != count) {
            throw new IllegalArgumentException(String.format(
                    "%s operation requires %s parameters found %s", name, count, arguments.size()));
        }
    }

    /**
     * The number as a 32-bit integer; NaN and infinities give 0.
     */
    public static int i(Double value) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return 0;
        }
        return (int) (long) value.doubleValue();
    }

    /**
     * The number as an unsigned 32-bit integer.
     */
    public static long m(Double value) {
        return i(value) & 0xFFFFFFFFL;
    }
}
