package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for Play services' binder proxy base, which the measurement SDK calls under this shrunk
 * name.
 */
public class Y_2 implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected Y_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * A new request parcel that starts with the interface token.
     */
    protected final Parcel x0() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends the call and returns the reply, after any exception it carries is thrown; recycles
     * data.
     */
    protected final Parcel B0(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Sends the call and checks its reply for an exception; recycles data.
     */
    protected final void J0(int code, Parcel data) {
        B0(code, data).recycle();
    }
}
