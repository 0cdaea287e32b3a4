/*
 * Looks up a z5 for the given class.
 */
package com.google.android.gms.internal.measurement;

interface y5 {
    z5 a(Class cls);
}
