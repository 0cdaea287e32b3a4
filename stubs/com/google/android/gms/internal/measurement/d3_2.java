package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;

import java.util.Map;

/**
 * Stand-in for the Gservices settings client of Play services, which the measurement SDK calls
 * under this shrunk name: the reader.
 */
interface d3_2 {
    /**
     * The value of key.
     */
    String a(ContentResolver contentResolver, String key) throws zzhe;

    /**
     * All values under the prefixes.
     */
    Map b(ContentResolver contentResolver, String[] prefixes, Y2_2 rows) throws zzhe;
}
