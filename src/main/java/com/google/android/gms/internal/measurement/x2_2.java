/*
 * A generated message class with two string fields and one q2_2 field. The runtime calls p with an
 * o2_2-mapped request code to get a new instance, a builder, schema info, the shared default
 * instance or the parser.
 */
package com.google.android.gms.internal.measurement;

public final class x2_2 extends F4_2 implements l5 {
    private static final x2_2 zzc;
    private static volatile r5 zzd;
    private int zze;
    private String zzf = "";
    private String zzg = "";
    private q2_2 zzh;

    private x2_2() {
    }

    static {
        // The default instance is created and registered with F4_2 once, when the class loads.
        x2_2 message = new x2_2();
        zzc = message;
        F4_2.s(x2_2.class, message);
    }

    @Override
    protected final Object p(int i, Object arg, Object arg2) {
        switch (o2_2.a[i - 1]) {
            case 1:
                return new x2_2();
            case 2:
                return new a_2();
            case 3:
                return F4_2.q(zzc, "", new Object[]{"", "", "", ""});
            case 4:
                return zzc;
            case 5:
                // Double-checked locking creates the parser lazily; the volatile zzd makes the
                // instance safely visible to other threads.
                r5 parser = zzd;
                if (parser == null) {
                    synchronized (x2_2.class) {
                        parser = zzd;
                        if (parser == null) {
                            parser = new F4_2.a_2(zzc);
                            zzd = parser;
                        }
                    }
                }
                return parser;
            case 6:
                // This request code always yields the byte 1.
                return (byte) 1;
            default:
                throw null;
        }
    }

    public static final class a_2 extends F4_2.b implements l5 {
        private a_2() {
            super(x2_2.H());
        }
    }

    static x2_2 H() {
        return zzc;
    }
}
