package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;

/**
 * Stand-in for the Gservices settings client of Play services, which the measurement SDK calls
 * under this shrunk name: a source of settings.
 */
public interface W2_2 {
    /**
     * The value of key.
     */
    String a(ContentResolver contentResolver, String key, String defaultValue);
}
