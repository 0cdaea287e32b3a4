package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Gservices settings client of Play services, which the measurement SDK calls
 * under this shrunk name: the error of a failed read.
 */
public final class zzhe extends Exception {
}
