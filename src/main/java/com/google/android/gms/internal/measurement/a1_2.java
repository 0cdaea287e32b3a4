/*
 * Binder interface with a call that returns an int and a call that delivers an origin, a name, a
 * Bundle and a timestamp.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.IInterface;

public interface a1_2 extends IInterface {
    int a();
    
    void X3(final String origin, final String name, final Bundle params, final long timestamp);
}
