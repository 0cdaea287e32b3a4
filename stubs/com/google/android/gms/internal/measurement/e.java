package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: an event's parameters, called under
 * this shrunk name.
 */
public final class e implements Cloneable {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * An independent copy.
     */
    @Override
    public e clone() {
        e copy = new e();
        copy.values.putAll(values);
        return copy;
    }
}
