/*
 * A u3_2 flag whose raw values are converted to Long. A Long is returned unchanged and a decimal
 * String is parsed. Any other value is logged under the "PhenotypeFlag" tag and yields null.
 */
package com.google.android.gms.internal.measurement;

import android.util.Log;

final class y3_2 extends u3_2 {
    y3_2(D3_2 builder, String name, Long defaultValue, boolean flag) {
        super(builder, name, defaultValue, true, null);
    }

    private final Long p(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        }
        // A null object is not a String, so it skips parsing and is logged as "null".
        if (obj instanceof String) {
            try {
                return Long.valueOf(Long.parseLong((String) obj));
            } catch (NumberFormatException unused) {
            }
        }
        String mName = super.k();
        String valueOf = String.valueOf(obj);
        StringBuilder builder = new StringBuilder("Invalid long value for ");
        builder.append(mName);
        builder.append(": ");
        builder.append(valueOf);
        Log.e("PhenotypeFlag", builder.toString());
        return null;
    }

    @Override
    final Object h(Object obj) {
        return p(obj);
    }
}
