/*
 * Holds seven string fields and a zze int, with no getters and no builder setters. The static
 * block builds the default instance zzc and passes it to F4_2.s, and H() returns it for the
 * builder's constructor. p() chooses its result through o2_2.a[method - 1], so a method below 1
 * throws ArrayIndexOutOfBoundsException. Cases 1, 2 and 4 return a new instance, a new builder and
 * zzc.
 */
package com.google.android.gms.internal.measurement;

public final class q2_2 extends F4_2 implements l5 {
    private static final q2_2 zzc;
    private static volatile r5 zzd;
    private int zze;
    private String zzf = "";
    private String zzg = "";
    private String zzh = "";
    private String zzi = "";
    private String zzj = "";
    private String zzk = "";
    private String zzl = "";

    static {
        q2_2 instance = new q2_2();
        zzc = instance;
        F4_2.s(q2_2.class, instance);
    }

    private q2_2() {
    }

    static q2_2 H() {
        return zzc;
    }

    @Override
    protected final Object p(int method, Object one, Object two) {
        r5 parser;
        switch (o2_2.a[method - 1]) {
            case 1:
                return new q2_2();
            case 2:
                return new q2_2.a_2();
            case 3:
                return F4_2.q(zzc, "", new Object[]{"", "", "", "", "", "", "", ""});
            case 4:
                return zzc;
            case 5:
                // Lazily create the shared parser instance.
                r5 cached = zzd;
                r5 result = cached;
                if (cached == null) {
                    synchronized (q2_2.class) {
                        // zzd is volatile and is read again under the class lock, so threads
                        // racing past the first check store a single parser and all return it.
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
     * Builder with no methods of its own; it only passes the default instance to F4_2.b.
     */
    public static final class a_2 extends F4_2.b implements l5 {
        private a_2() {
            super(q2_2.H());
        }
    }
}
