package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: the object through which a callback
 * sees an event, called under this shrunk name.
 */
final class O5 extends r {
    private final d event;

    O5(d event) {
        this.event = event;
    }
}
