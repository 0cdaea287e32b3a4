package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a registry of builtins, called under
 * this shrunk name.
 */
final class J7 {
}
