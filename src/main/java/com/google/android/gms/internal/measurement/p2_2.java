/*
 * Holds six string fields and two long fields, each with its own bit in zze that records whether
 * it was set. The static block builds one shared default instance zzc and passes it to F4_2.s; S()
 * and V() both return it. Changes go through the nested a_2 builder, whose setters write into the
 * p2_2 held in its field n and set the matching bit. Its clearers drop the bit and copy zzc's
 * value back. p() chooses its result through o2_2.a[method - 1].
 */
package com.google.android.gms.internal.measurement;

public final class p2_2 extends F4_2 implements l5 {
    private static final p2_2 zzc;
    private static volatile r5 zzd;
    // Presence bits of the optional fields below.
    private int zze;
    private String zzf = "";
    private String zzg = "";
    private String zzh = "";
    private long zzi;
    private String zzj = "";
    private String zzk = "";
    private String zzl = "";
    private long zzm;

    static {
        p2_2 instance = new p2_2();
        zzc = instance;
        F4_2.s(p2_2.class, instance);
    }

    private p2_2() {
    }

    /**
     * Starts a builder from the default instance through zzc.v(); the cast requires v() to return
     * a p2_2.a_2.
     */
    public static p2_2.a_2 P() {
        return (p2_2.a_2) zzc.v();
    }

    static p2_2 S() {
        return zzc;
    }

    public static p2_2 V() {
        return zzc;
    }

    /**
     * Value getters return the stored field whether or not its presence bit is set, so an unset
     * string reads as its initializer and an unset long reads as 0.
     */
    public final long H() {
        return this.zzi;
    }

    public final long L() {
        return this.zzm;
    }

    public final String Y() {
        return this.zzh;
    }

    public final String b0() {
        return this.zzg;
    }

    public final String c0() {
        return this.zzf;
    }

    public final String d0() {
        return this.zzl;
    }

    public final String e0() {
        return this.zzk;
    }

    public final String f0() {
        return this.zzj;
    }

    /**
     * Presence bits are 1 zzf, 2 zzg, 4 zzh, 8 zzi, 16 zzj, 32 zzk, 64 zzl and 128 zzm. Each of g0
     * through n0 tests one of them; for example, g0 tests 4, the zzh bit.
     */
    public final boolean g0() {
        return (this.zze & 4) != 0;
    }

    public final boolean h0() {
        return (this.zze & 2) != 0;
    }

    public final boolean i0() {
        return (this.zze & 1) != 0;
    }

    public final boolean j0() {
        return (this.zze & 8) != 0;
    }

    public final boolean k0() {
        return (this.zze & 128) != 0;
    }

    public final boolean l0() {
        return (this.zze & 64) != 0;
    }

    public final boolean m0() {
        return (this.zze & 32) != 0;
    }

    public final boolean n0() {
        return (this.zze & 16) != 0;
    }

    @Override
    protected final Object p(int method, Object one, Object two) {
        r5 parser;
        // The index is o2_2.a[method - 1], so a method below 1 or past that table throws
        // ArrayIndexOutOfBoundsException before any case runs.
        switch (o2_2.a[method - 1]) {
            case 1:
                return new p2_2();
            case 2:
                return new p2_2.a_2();
            case 3:
                return F4_2.q(zzc, "", new Object[]{"", "", "", "", "", "", "", "", ""});
            case 4:
                return zzc;
            case 5:
                // Lazily create the shared parser instance.
                r5 cached = zzd;
                r5 result = cached;
                if (cached == null) {
                    synchronized (p2_2.class) {
                        // zzd is volatile and is read again under the class lock, so threads
                        // racing past the first null check still share the one parser stored
                        // first.
                        r5 latest = zzd;
                        parser = latest;
                        if (latest == null) {
                            F4_2.a_2 created = new F4_2.a_2(zzc);
                            zzd = created;
                            parser = created;
                        }
                    }
                    return parser;
                }
                return result;
            case 6:
                return (byte) 1;
            default:
                throw null;
        }
    }

    /**
     * Builder that changes the p2_2 held in n; the constructor hands super the default instance
     * from S(). Every setter and clearer calls G() before touching fields and returns this, so
     * calls can be chained.
     */
    public static final class a_2 extends F4_2.b implements l5 {
        private a_2() {
            super(p2_2.S());
        }

        public final long J() {
            return ((p2_2) this.n).H();
        }

        /**
         * Sets zzi and bit 8; any long is accepted, and 0 still marks the field present.
         */
        public final p2_2.a_2 K(long j) {
            G();
            ((p2_2) this.n).zze |= 8;
            ((p2_2) this.n).zzi = j;
            return this;
        }

        /**
         * value.getClass() throws NullPointerException on null before the bit or zzh is written,
         * so a null leaves both as they were. The other string setters use the same check.
         */
        public final p2_2.a_2 L(String value) {
            G();
            value.getClass();
            ((p2_2) this.n).zze |= 4;
            ((p2_2) this.n).zzh = value;
            return this;
        }

        public final long M() {
            return ((p2_2) this.n).L();
        }

        /**
         * Sets zzm and bit 128.
         */
        public final p2_2.a_2 N(long j) {
            G();
            ((p2_2) this.n).zze |= 128;
            ((p2_2) this.n).zzm = j;
            return this;
        }

        /**
         * Sets zzg and bit 2.
         */
        public final p2_2.a_2 O(String value) {
            G();
            value.getClass();
            ((p2_2) this.n).zze |= 2;
            ((p2_2) this.n).zzg = value;
            return this;
        }

        /**
         * Clears zzh: -5 is ~4, so zze & -5 drops only bit 4 (0b1111 becomes 0b1011), and zzh
         * takes zzc's value.
         */
        public final p2_2.a_2 P() {
            G();
            ((p2_2) this.n).zze &= -5;
            ((p2_2) this.n).zzh = p2_2.zzc.zzh;
            return this;
        }

        /**
         * Sets zzf and bit 1.
         */
        public final p2_2.a_2 Q(String value) {
            G();
            value.getClass();
            ((p2_2) this.n).zze |= 1;
            ((p2_2) this.n).zzf = value;
            return this;
        }

        /**
         * Clears zzg: -3 is ~2, so only bit 2 drops, and zzg takes zzc's value.
         */
        public final p2_2.a_2 R() {
            G();
            ((p2_2) this.n).zze &= -3;
            ((p2_2) this.n).zzg = p2_2.zzc.zzg;
            return this;
        }

        /**
         * Sets zzl and bit 64.
         */
        public final p2_2.a_2 S(String value) {
            G();
            value.getClass();
            ((p2_2) this.n).zze |= 64;
            ((p2_2) this.n).zzl = value;
            return this;
        }

        /**
         * Clears zzf through the mask -2 (~1) and restores zzc's zzf.
         */
        public final p2_2.a_2 T() {
            G();
            ((p2_2) this.n).zze &= -2;
            ((p2_2) this.n).zzf = p2_2.zzc.zzf;
            return this;
        }

        /**
         * Sets zzk and bit 32.
         */
        public final p2_2.a_2 U(String value) {
            G();
            value.getClass();
            ((p2_2) this.n).zze |= 32;
            ((p2_2) this.n).zzk = value;
            return this;
        }

        /**
         * Clears zzl through -65 (~64), so 0b11000000 becomes 0b10000000, and restores zzc's zzl.
         */
        public final p2_2.a_2 V() {
            G();
            ((p2_2) this.n).zze &= -65;
            ((p2_2) this.n).zzl = p2_2.zzc.zzl;
            return this;
        }

        /**
         * Sets zzj and bit 16.
         */
        public final p2_2.a_2 W(String value) {
            G();
            value.getClass();
            ((p2_2) this.n).zze |= 16;
            ((p2_2) this.n).zzj = value;
            return this;
        }

        /**
         * Clears zzk through -33 (~32) and restores zzc's zzk.
         */
        public final p2_2.a_2 X() {
            G();
            ((p2_2) this.n).zze &= -33;
            ((p2_2) this.n).zzk = p2_2.zzc.zzk;
            return this;
        }

        /**
         * Clears zzj through -17 (~16) and restores zzc's zzj.
         */
        public final p2_2.a_2 Y() {
            G();
            ((p2_2) this.n).zze &= -17;
            ((p2_2) this.n).zzj = p2_2.zzc.zzj;
            return this;
        }
    }
}
