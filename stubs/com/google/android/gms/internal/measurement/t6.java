package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a group of measurement SDK flags, called under this shrunk name: their values, all
 * off.
 */
public final class t6 extends FlagsOff implements u6 {
}
