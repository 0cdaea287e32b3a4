package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a value kind that is evaluated again,
 * called under this shrunk name.
 */
public interface v {
}
