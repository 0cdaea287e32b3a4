package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Stand-in for the measurement service's result callback, called under this shrunk name.
 */
public interface Q0_2 {
    /**
     * Receives the result, or null when there is none.
     */
    void i0(Bundle result);
}
