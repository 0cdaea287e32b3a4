/*
 * Abstract base with a one-time setup. w() runs the subclass's y(), then b_3.R0(), and marks the
 * object initialized. v() throws before that point, and a second w() throws.
 */
package com.google.android.gms.measurement.internal;

abstract class I5 extends F5 {
    private boolean c;

    I5(N5 context) {
        super(context);
        this.b_3.S0();
    }

    protected final void v() {
        if (!this.c) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void w() {
        if (this.c) {
            throw new IllegalStateException("Can't initialize twice");
        }
        y();
        this.b_3.R0();
        // The flag is set only after y() and R0() return, so if either throws, w() may be called
        // again.
        this.c = true;
    }

    final boolean x() {
        return this.c;
    }

    protected abstract boolean y();
}
