/*
 * Base for the Binder stub of a remote service interface. B0 turns an IBinder into a d0: a null
 * binder gives null, a same-process object that already implements d0 is returned directly, and
 * any other binder is wrapped in an e0_2 proxy.
 */
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;

public abstract class c0 extends b0 implements d0
{
    protected c0(final String descriptor) {
        super(descriptor);
    }
    
    public static d0 B0(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        if (queryLocalInterface instanceof d0) {
            return (d0)queryLocalInterface;
        }
        return new e0_2(binder);
    }
}
