package com.google.android.gms.internal.measurement;

import android.os.IBinder;

/**
 * Stand-in for the install-referrer service proxy, which the measurement SDK calls under this
 * shrunk name.
 */
final class e0_2 extends Y_2 implements d0 {
    e0_2(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
