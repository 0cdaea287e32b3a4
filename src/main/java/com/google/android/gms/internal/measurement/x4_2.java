/*
 * Builds two switch lookup tables that map enum ordinals to dense case numbers. b maps W5
 * constants to 1 through 18, and a maps d6 constants to 1 through 9. Each entry is set in its own
 * try block, so a constant missing at run time only leaves its slot unset. Any unset slot stays 0,
 * which matches no case and sends a switch on these tables to its default branch.
 */
package com.google.android.gms.internal.measurement;

abstract class x4_2 {
    /**
     * Indexed by d6 ordinal; for example, a[d6.STRING.ordinal()] is 6, so a switch on that entry
     * takes case 6.
     */
    static final int[] a;
    /**
     * Indexed by W5 ordinal; for example, b[W5.MESSAGE.ordinal()] is 10.
     */
    static final int[] b;

    static {
        // The array is sized from values().length, so every ordinal of the loaded enum is a valid
        // index.
        int[] fieldTypeOrdinals = new int[W5.values().length];
        b = fieldTypeOrdinals;
        try {
            // Catching NoSuchFieldError keeps one absent constant from aborting the whole table.
            fieldTypeOrdinals[W5.DOUBLE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.FLOAT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.INT64.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.UINT64.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.INT32.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.FIXED64.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.FIXED32.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.BOOL.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.GROUP.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.MESSAGE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.STRING.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.BYTES.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.UINT32.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.SFIXED32.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.SFIXED64.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.SINT32.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.SINT64.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            b[W5.ENUM.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        // The second table is built the same way for d6 and is independent of the first.
        int[] javaTypeOrdinals = new int[d6.values().length];
        a = javaTypeOrdinals;
        try {
            javaTypeOrdinals[d6.INT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.LONG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.FLOAT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.DOUBLE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.BOOLEAN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.STRING.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.BYTE_STRING.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.ENUM.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[d6.MESSAGE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
