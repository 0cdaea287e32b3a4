package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: the undefined value, called under this
 * shrunk name.
 */
public final class z_2 extends InterpreterValue {
    public z_2() {
        super("undefined");
    }

    @Override
    public String e() {
        return "undefined";
    }
}
