package com.google.android.gms.internal.measurement;

import android.os.IInterface;

/**
 * Stand-in for the install-referrer service interface, which the measurement SDK calls under this
 * shrunk name.
 */
public interface d0 extends IInterface {
}
