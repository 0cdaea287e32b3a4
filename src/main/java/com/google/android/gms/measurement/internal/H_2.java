/*
 * Wraps a Bundle of named parameters, giving its size, lookups by key and an iterator from G. It
 * also gives a copy of the bundle. When parcelled, a copy of the bundle is written as field 2 of a
 * safe-parcel object.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class H_2 extends AbstractSafeParcelable implements Iterable {
    public static final Parcelable.Creator<H_2> CREATOR = new J_2();
    private final Bundle m;

    H_2(Bundle bundle) {
        this.m = bundle;
    }

    public final int d() {
        return this.m.size();
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new G(this);
    }

    final Long r(String key) {
        // Bundle.getLong yields 0 for a missing key or a value of another type, so this returns a
        // boxed 0 rather than null.
        return Long.valueOf(this.m.getLong(key));
    }

    final Double p(String key) {
        // As with r, a missing key gives a boxed 0.0 rather than null.
        return Double.valueOf(this.m.getDouble(key));
    }

    final String v(String key) {
        return this.m.getString(key);
    }

    final Object t(String key) {
        return this.m.get(key);
    }

    public final Bundle q() {
        // Returns a new Bundle, so adding or removing keys in the result leaves m unchanged.
        return new Bundle(this.m);
    }

    public final String toString() {
        return this.m.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 2, q(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Static accessor that gives the wrapped bundle itself, not a copy; changes made through it
     * change this object.
     */
    static Bundle h(H_2 params) {
        return params.m;
    }
}
