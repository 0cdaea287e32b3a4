/*
 * Message type holding seven boolean flags plus a bitmask zze that records which flags a builder
 * has set. H() obtains a builder from the shared default instance zzc; each builder setter calls
 * G() before writing to its target n, then sets one bit and one flag, pairing 1/zzf, 2/zzg, 4/zzh,
 * 8/zzi, 16/zzj, 32/zzk and 64/zzl. The getters return the raw flags, so an unset flag reads
 * false. p answers indexed requests for a new instance, a builder, schema data, the default
 * instance, a parser or the byte 1.
 */
package com.google.android.gms.internal.measurement;

public final class r2_2 extends F4_2 implements l5 {
    private static final r2_2 zzc;
    private static volatile r5 zzd = null;
    private int zze;
    private boolean zzf;
    private boolean zzg;
    private boolean zzh;
    private boolean zzi;
    private boolean zzj;
    private boolean zzk;
    private boolean zzl;

    private r2_2() {
    }

    public static final class a_2 extends F4_2.b implements l5 {
        private a_2() {
            // The builder starts from the default instance returned by J().
            super(r2_2.J());
        }

        public final a_2 J(boolean z) {
            G();
            ((r2_2) this.n).zze |= 32;
            ((r2_2) this.n).zzk = z;
            // For example, L(true) then J(false) leaves zze at 33 (1 | 32), zzf true and zzk
            // false.
            return this;
        }

        public final a_2 K(boolean z) {
            G();
            ((r2_2) this.n).zze |= 16;
            ((r2_2) this.n).zzj = z;
            return this;
        }

        public final a_2 L(boolean z) {
            G();
            ((r2_2) this.n).zze |= 1;
            ((r2_2) this.n).zzf = z;
            return this;
        }

        public final a_2 M(boolean z) {
            G();
            ((r2_2) this.n).zze |= 64;
            ((r2_2) this.n).zzl = z;
            return this;
        }

        public final a_2 N(boolean z) {
            G();
            ((r2_2) this.n).zze |= 2;
            ((r2_2) this.n).zzg = z;
            return this;
        }

        public final a_2 O(boolean z) {
            G();
            ((r2_2) this.n).zze |= 4;
            ((r2_2) this.n).zzh = z;
            return this;
        }

        public final a_2 P(boolean z) {
            G();
            ((r2_2) this.n).zze |= 8;
            ((r2_2) this.n).zzi = z;
            return this;
        }
    }

    public static a_2 H() {
        return (a_2) zzc.v();
    }

    static r2_2 J() {
        return zzc;
    }

    public static r2_2 L() {
        return zzc;
    }

    public final boolean O() {
        return this.zzk;
    }

    public final boolean Q() {
        return this.zzj;
    }

    public final boolean S() {
        return this.zzf;
    }

    public final boolean U() {
        return this.zzl;
    }

    public final boolean V() {
        return this.zzg;
    }

    public final boolean W() {
        return this.zzh;
    }

    public final boolean X() {
        return this.zzi;
    }

    @Override
    protected final Object p(int i, Object obj, Object obj2) {
        // i is 1-based, so it is shifted by one before the o2_2.a lookup that picks the case.
        switch (o2_2.a[i - 1]) {
            case 1:
                return new r2_2();
            case 2:
                return new a_2();
            case 3:
                return F4_2.q(zzc, "", new Object[]{"", "", "", "", "", "", "", ""});
            case 4:
                return zzc;
            case 5:
                // Double-checked locking on the volatile zzd, so concurrent callers share a single
                // parser created on first request.
                r5 parser = zzd;
                if (parser == null) {
                    synchronized (r2_2.class) {
                        parser = zzd;
                        if (parser == null) {
                            parser = new F4_2.a_2(zzc);
                            zzd = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            default:
                // Throwing null raises a NullPointerException for any index with no case.
                throw null;
        }
    }

    static {
        // The default instance is created and registered with F4_2.s when the class loads, before
        // H(), J() or L() can return it.
        r2_2 instance = new r2_2();
        zzc = instance;
        F4_2.s(r2_2.class, instance);
    }
}
