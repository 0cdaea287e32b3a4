/*
 * Message type with a shared default instance registered with F4_2 at class load. Instances carry
 * a string, an N4_2 value and a flag. p serves framework requests by first mapping the method
 * number through k2_2.a. The mapped value selects a new instance, a new builder, the field table,
 * the default instance, a lazily built parser or the byte 1.
 */
package com.google.android.gms.internal.measurement;

public final class a2 extends F4_2 implements l5
{
    private static final a2 zzc;
    private static volatile r5 zzd;
    private int zze;
    private String zzf;
    private N4_2 zzg;
    private boolean zzh;
    
    static {
        final a2 defaultInstance = new a2();
        zzc = defaultInstance;
        F4_2.s(a2.class, defaultInstance);
    }
    
    private a2() {
        super();
        this.zzf = "";
        this.zzg = F4_2.C();
    }
    
    static a2 H() {
        return a2.zzc;
    }
    
    public final String I() {
        return this.zzf;
    }
    
    @Override
    protected final Object p(final int method, final Object firstArg, final Object secondArg) {
        // method is 1-based, hence the minus one; the k2_2.a entry, not method itself, picks the
        // case.
        switch (k2_2.a[method - 1]) {
            default: {
                throw null;
            }
            case 6: {
                return (byte) 1;
            }
            case 5: {
                // Double-checked locking on the volatile zzd: the second read inside the lock
                // ensures only one parser is built even when several threads race here.
                r5 parser = a2.zzd;
                if (parser == null) {
                    synchronized (a2.class) {
                        parser = a2.zzd;
                        if (parser == null) {
                            parser = new F4_2.a_2(a2.zzc);
                            a2.zzd = parser;
                        }
                    }
                }
                return parser;
            }
            case 4: {
                return a2.zzc;
            }
            case 3: {
                return F4_2.q(a2.zzc, "", new Object[] { "", "", "", f2_2.class, "" });
            }
            case 2: {
                return new a2.a_2();
            }
            case 1: {
                return new a2();
            }
        }
    }
    
    /**
     * Builder that starts from the shared default instance.
     */
    public static final class a_2 extends F4_2.b implements l5
    {
        private a_2() {
            super(a2.H());
        }
    }
}
