/*
 * Base for local Binder services. It attaches itself as the local interface under the given
 * descriptor. For codes in the user transaction range, onTransact checks the caller's interface
 * token and hands the call to the subclass's x0. Higher codes first go to Binder's default
 * handling.
 */
package com.google.android.gms.internal.measurement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class b0 extends Binder implements IInterface
{
    protected b0(final String descriptor) {
        super();
        this.attachInterface((IInterface)this, descriptor);
    }
    
    @Override
    public IBinder asBinder() {
        return (IBinder)this;
    }
    
    protected abstract boolean x0(final int code, final Parcel data, final Parcel reply, final int flags);
    
    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        boolean onTransact = false;
        // 16777215 is the top of the user transaction range; enforceInterface throws if the
        // caller's descriptor does not match.
        if (code <= 16777215) {
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        else {
            onTransact = super.onTransact(code, data, reply, flags);
        }
        // For user codes onTransact stays false, so x0 always runs; for system codes x0 runs only
        // if Binder did not handle them.
        return onTransact || this.x0(code, data, reply, flags);
    }
}
