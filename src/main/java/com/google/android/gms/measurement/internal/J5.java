/*
 * Rebuilds an H5 from a safe-parcel object. Each field with id 1 is read as a typed list of D5
 * through D5.CREATOR, and any other id is skipped by its size. With no field 1 the H5 gets a null
 * list, and if field 1 appears more than once the last one wins. ensureAtEnd then checks that
 * reading ended at the object's end.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class J5 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                list = SafeParcelReader.createTypedList(parcel, header, D5.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new H5(list);
    }

    @Override
    public final Object[] newArray(int size) {
        return new H5[size];
    }
}
