/*
 * Message holding an int zzf, two B2_2 entries zzg and zzh and a boolean zzi, with zze bits 1, 2,
 * 4 and 8 marking which were set through the builder. Builder setters call G() first, and the
 * entry setters reject null. N and O substitute B2_2.U() when an entry is unset, so they never
 * return null. Q, S and R report bits 1, 4 and 8.
 */
package com.google.android.gms.internal.measurement;

public final class s2_2 extends F4_2 implements l5 {
    private static final s2_2 zzc;
    private static volatile r5 zzd = null;
    private int zze;
    private boolean zzi;
    private int zzf;
    private B2_2 zzg;
    private B2_2 zzh;

    private s2_2() {
    }

    public static final class a_2 extends F4_2.b implements l5 {
        private a_2() {
            super(s2_2.M());
        }

        public final a_2 J(int i) {
            G();
            ((s2_2) this.n).zze |= 1;
            ((s2_2) this.n).zzf = i;
            return this;
        }

        public final a_2 K(B2_2.a_2 builder) {
            G();
            // K builds the entry from the given B2_2 builder before storing it.
            B2_2 entry = (B2_2) ((F4_2) builder.F());
            // getClass() throws on a null entry before any field or bit is written.
            entry.getClass();
            ((s2_2) this.n).zzg = entry;
            ((s2_2) this.n).zze |= 2;
            return this;
        }

        public final a_2 L(B2_2 entry) {
            G();
            entry.getClass();
            ((s2_2) this.n).zzh = entry;
            ((s2_2) this.n).zze |= 4;
            return this;
        }

        public final a_2 M(boolean z) {
            G();
            ((s2_2) this.n).zze |= 8;
            ((s2_2) this.n).zzi = z;
            return this;
        }
    }

    public static a_2 K() {
        return (a_2) zzc.v();
    }

    static s2_2 M() {
        return zzc;
    }

    public final B2_2 N() {
        B2_2 entry = this.zzg;
        // An unset entry reads as the B2_2 default instead of null.
        return entry == null ? B2_2.U() : entry;
    }

    public final B2_2 O() {
        B2_2 entry = this.zzh;
        return entry == null ? B2_2.U() : entry;
    }

    public final boolean P() {
        return this.zzi;
    }

    public final boolean Q() {
        return (this.zze & 1) != 0;
    }

    public final boolean R() {
        return (this.zze & 8) != 0;
    }

    public final boolean S() {
        return (this.zze & 4) != 0;
    }

    public final int k() {
        return this.zzf;
    }

    @Override
    protected final Object p(int i, Object obj, Object obj2) {
        switch (o2_2.a[i - 1]) {
            case 1:
                return new s2_2();
            case 2:
                return new a_2();
            case 3:
                // Schema data for the five fields, used for the index 3 request.
                return F4_2.q(zzc, "", new Object[]{"", "", "", "", ""});
            case 4:
                return zzc;
            case 5:
                // Double-checked locking on the volatile zzd, so at most one parser is created
                // across threads.
                r5 parser = zzd;
                if (parser == null) {
                    synchronized (s2_2.class) {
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
                throw null;
        }
    }

    static {
        // The default instance is registered with F4_2.s at class load, before K() or M() can use
        // it.
        s2_2 instance = new s2_2();
        zzc = instance;
        F4_2.s(s2_2.class, instance);
    }
}
