/*
 * Rebuilds a D5 from a parcel in the safe-parcel format. validateObjectHeader gives the position
 * where the object ends, and field headers are read until that position. Each of field ids 1 to 7
 * is stored in its own local, and any other id is skipped. A field missing from the parcel keeps
 * its default of 0 or null. ensureAtEnd then checks that reading stopped exactly at the end, and
 * the locals go to the D5 constructor in field-id order.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class G5 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long firstLong = 0;
        byte[] bytes = null;
        String firstString = null;
        Bundle bundle = null;
        int intValue = 0;
        long secondLong = 0;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 3:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 5:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    secondLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by the size in their header, so a parcel with extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new D5(firstLong, bytes, firstString, bundle, intValue, secondLong, secondString);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array factory required by Parcelable.Creator; the elements start as null.
        return new D5[size];
    }
}
