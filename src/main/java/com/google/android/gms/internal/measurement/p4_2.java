package com.google.android.gms.internal.measurement;

import java.util.RandomAccess;

/**
 * Abstract type combining R3_2 with N4_2, u5 and the RandomAccess marker.
 */
abstract class p4_2 extends R3_2 implements N4_2, u5, RandomAccess {
}
