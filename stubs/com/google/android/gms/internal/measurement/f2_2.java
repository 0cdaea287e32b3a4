package com.google.android.gms.internal.measurement;

/**
 * Stand-in for one of the measurement SDK's protobuf-lite messages, called under this shrunk name.
 */
final class f2_2 {
}
