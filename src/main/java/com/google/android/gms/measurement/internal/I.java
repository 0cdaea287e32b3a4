package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class I extends AbstractSafeParcelable {
    public static final Parcelable.Creator<I> CREATOR = new g2.d();

    public final String m;
    public final H_2 n_2;
    public final String o;

    public final long p;

    /**
     * Copy constructor: checkNotNull throws NullPointerException for a null source before any
     * field is read, and every field but p is shared with source.
     */
    I(I source, long value) {
        Preconditions.checkNotNull(source);
        this.m = source.m;
        this.n_2 = source.n_2;
        this.o = source.o;
        this.p = value;
    }

    public final String toString() {
        String origin = this.o;
        String name = this.m;
        // String.valueOf prints "null" for missing parameters instead of throwing.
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
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, this.m, false);
        // Params go in as a nested parcelable, and the caller's flags are passed on to it.
        SafeParcelWriter.writeParcelable(parcel, 3, this.n_2, flags, false);
        SafeParcelWriter.writeString(parcel, 4, this.o, false);
        SafeParcelWriter.writeLong(parcel, 5, this.p);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Stores the arguments exactly as given, with no null checks.
     */
    public I(String name, H_2 params, String origin, long value) {
        this.m = name;
        this.n_2 = params;
        this.o = origin;
        this.p = value;
    }
}
