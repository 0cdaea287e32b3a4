package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class H5 extends T1.a_2 {
    public static final Parcelable.Creator<H5> CREATOR = new J5();
    public final List m;

    H5(List list) {
        this.m = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field 1 must be the number J5 reads the list from. With any other number, the list reads
        // back as null.
        int start = T1.b.a(parcel);
        T1.b.u(parcel, 1, this.m, false);
        T1.b.b(parcel, start);
    }
}
