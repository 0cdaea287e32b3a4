/*
 * Parcelable holding a list m, written as one typed-list field with id 1 inside a safe-parcel
 * object header; J5, its CREATOR, reads field 1 back as a list of D5.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class H5 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<H5> CREATOR = new J5();
    public final List m;

    H5(List list) {
        this.m = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null list writes no field at all, so J5 rebuilds it as null.
        SafeParcelWriter.writeTypedList(parcel, 1, this.m, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
