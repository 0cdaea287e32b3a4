/*
 * Holds a message's default instance, its info string and its object array, and decodes an int of
 * flags from the start of that string. b() reports a syntax kind from the flag bits, and c()
 * reports one bit.
 */
package com.google.android.gms.internal.measurement;

final class x5 implements h5 {
    private final j5 a;
    private final String b;
    private final Object[] c;
    private final int d;

    x5(j5 message, String info, Object[] objects) {
        this.a = message;
        this.b = info;
        this.c = objects;
        // The flags are packed into the leading chars, 13 bits per char at or above 0xD800.
        char first = info.charAt(0);
        // A char below 0xD800 (55296) ends the encoding, so a single such first char is the whole
        // value.
        if (first < 55296) {
            this.d = first;
            return;
        }
        // Each continuation char adds its low 13 bits at the next 13-bit offset. For example,
        // 0xD801 followed by 'A' (0x41) gives 1 | (0x41 << 13) = 532481.
        int value = first & 0x1fff;
        int shift = 13;
        int index = 1;
        char next;
        while (true) {
            next = info.charAt(index);
            if (next < 55296) {
                break;
            }
            value |= (next & 0x1fff) << shift;
            shift += 13;
            index++;
        }
        this.d = value | (next << shift);
    }

    @Override
    public final j5 a() {
        return this.a;
    }

    @Override
    public final t5 b() {
        int flags = this.d;
        // Bit 1 takes priority: with both bits 1 and 4 set the result is PROTO2, and with neither
        // set it is PROTO3.
        if ((flags & 1) != 0) {
            return t5.PROTO2;
        }
        if ((flags & 4) == 4) {
            return t5.EDITIONS;
        }
        return t5.PROTO3;
    }

    @Override
    public final boolean c() {
        return (this.d & 2) == 2;
    }

    final String d() {
        return this.b;
    }

    final Object[] e() {
        return this.c;
    }
}
