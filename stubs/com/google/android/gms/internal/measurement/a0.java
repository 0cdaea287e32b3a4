package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Stand-in for Play services' parcel codecs, which the measurement SDK calls under this shrunk
 * name.
 */
public final class a0 {

    private a0() {
    }

    /**
     * Writes a presence flag, then the bundle if there is one.
     */
    public static void d(Parcel parcel, Bundle bundle) {
        if (bundle == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
        }
    }
}
