package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: an event being edited, called under
 * this shrunk name.
 */
public final class d {
    private e params = new e();

    /**
     * The event's parameters.
     */
    public e d() {
        return params;
    }

    /**
     * Replaces the parameters, as when an edit is undone.
     */
    public void e(e params) {
        this.params = params;
    }
}
