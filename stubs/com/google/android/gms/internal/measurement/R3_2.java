package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite list base, called under this shrunk name.
 */
abstract class R3_2 {
}
