package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf output writer, called under this shrunk name.
 */
abstract class zzjr {
}
