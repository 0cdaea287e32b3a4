/*
 * Holds two static helpers over a5_2 metadata, a key and a value: one yields an int, the other
 * takes a zzjr writer.
 */
package com.google.android.gms.internal.measurement;

public abstract class b5_2
{
    static int a(final a5_2 metadata, final Object key, final Object value) {
        throw null;
    }
    
    static void b(final zzjr writer, final a5_2 metadata, final Object key, final Object value) {
        throw null;
    }
}
