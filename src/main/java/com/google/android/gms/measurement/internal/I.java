package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class I extends T1.a_2 {
    public static final Parcelable.Creator<I> CREATOR = new g2.d();

    public final String m;
    public final H_2 n_2;
    public final String o;

    public final long p;

    /**
     * Copies name, params and origin from source and replaces only p.
     */
    I(I source, long value) {
        S1.n.k(source);
        this.m = source.m;
        this.n_2 = source.n_2;
        this.o = source.o;
        this.p = value;
    }

    /**
     * p is left out of the text, and null params print as "null".
     */
    public final String toString() {
        String origin = this.o;
        String name = this.m;
        String params = String.valueOf(this.n_2);
        StringBuilder sb = new StringBuilder("origin=");
        sb.append(origin);
        sb.append(",name=");
        sb.append(name);
        sb.append(",params=");
        sb.append(params);
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = T1.b.a(parcel);
        T1.b.q(parcel, 2, this.m, false);
        T1.b.p(parcel, 3, this.n_2, flags, false);
        T1.b.q(parcel, 4, this.o, false);
        T1.b.n(parcel, 5, this.p);
        T1.b.b(parcel, start);
    }

    public I(String name, H_2 params, String origin, long value) {
        this.m = name;
        this.n_2 = params;
        this.o = origin;
        this.p = value;
    }
}
