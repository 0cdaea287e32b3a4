package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stand-in for the measurement SDK's upload batch, called under this shrunk name: the fields G5
 * reads back.
 */
public final class D5 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<D5> CREATOR = new G5();

    private final long firstLong;
    private final byte[] bytes;
    private final String firstString;
    private final Bundle bundle;
    private final int intValue;
    private final long secondLong;
    private final String secondString;

    D5(long firstLong, byte[] bytes, String firstString, Bundle bundle, int intValue,
            long secondLong, String secondString) {
        this.firstLong = firstLong;
        this.bytes = bytes;
        this.firstString = firstString;
        this.bundle = bundle;
        this.intValue = intValue;
        this.secondLong = secondLong;
        this.secondString = secondString;
    }

    /**
     * Writes the fields as numbers 1 to 7, in the constructor's order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, firstLong);
        SafeParcelWriter.writeByteArray(parcel, 2, bytes, false);
        SafeParcelWriter.writeString(parcel, 3, firstString, false);
        SafeParcelWriter.writeBundle(parcel, 4, bundle, false);
        SafeParcelWriter.writeInt(parcel, 5, intValue);
        SafeParcelWriter.writeLong(parcel, 6, secondLong);
        SafeParcelWriter.writeString(parcel, 7, secondString, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
