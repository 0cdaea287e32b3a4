package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Gservices settings client of Play services, which the measurement SDK calls
 * under this shrunk name: what a bulk read keeps of each row.
 */
final class Y2_2 {
}
