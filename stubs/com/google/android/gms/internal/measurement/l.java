package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a control signal (break, continue,
 * return), called under this shrunk name.
 */
public final class l extends InterpreterValue {
    private final String kind;

    public l(String kind) {
        super("control signal");
        this.kind = kind;
    }

    /**
     * The value the signal carries: none here, so undefined.
     */
    public s a() {
        return s.e;
    }

    @Override
    public String e() {
        return kind;
    }
}
