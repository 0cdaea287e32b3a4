/*
 * Client proxy that marshals calls to a remote handler over Binder. X3 writes origin, name, the
 * Bundle (through a0.d) and the timestamp, in that order, and sends them as transaction 1 through
 * J0. a() sends transaction 2 through B0 and reads an int back. The write order must match the
 * order in which the receiving side reads.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class c1_2 extends Y_2 implements a1_2
{
    c1_2(final IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }
    
    @Override
    public final void X3(final String origin, final String name, final Bundle params, final long timestamp) {
        final Parcel parcel = ((Y_2)this).x0();
        parcel.writeString(origin);
        parcel.writeString(name);
        a0.d(parcel, params);
        parcel.writeLong(timestamp);
        ((Y_2)this).J0(1, parcel);
    }
    
    @Override
    public final int a() {
        // The reply Parcel is recycled after its int is read, so it must not be used afterwards.
        final Parcel reply = ((Y_2)this).B0(2, ((Y_2)this).x0());
        final int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
