package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Gservices settings client of Play services, which the measurement SDK calls
 * under this shrunk name: the reader. Gservices can't be reached here, so it holds no values.
 */
final class a3_2 implements d3_2 {
    @Override
    public String a(ContentResolver contentResolver, String key) {
        return null;
    }

    @Override
    public Map b(ContentResolver contentResolver, String[] prefixes, Y2_2 rows) {
        return new HashMap();
    }
}
