/*
 * Message type holding a string, two flags and an int, with zze as a bit set of which fields are
 * present. Its builder a_2 changes the message it wraps through static helpers such as access$000
 * and reads values back through the message's getters. p serves framework requests by first
 * mapping the method number through k2_2.a. The mapped value selects a new instance, a new
 * builder, the field table, the default instance, a lazily built parser or the byte 1.
 */
package com.google.android.gms.internal.measurement;

public final class b2_2 extends F4_2 implements l5
{
    private static final b2_2 zzc;
    private static volatile r5 zzd;
    /**
     * Presence bits: 0x1 is set together with zzf; 0x2, 0x4 and 0x8 are tested by M, N and O.
     */
    private int zze;
    private String zzf;
    private boolean zzg;
    private boolean zzh;
    private int zzi;
    
    static {
        final b2_2 defaultInstance = new b2_2();
        zzc = defaultInstance;
        F4_2.s(b2_2.class, defaultInstance);
    }
    
    private b2_2() {
        super();
        this.zzf = "";
    }
    
    static void access$000(final b2_2 message, final String value) {
        // rejects null
        value.getClass();
        // Sets the presence bit before storing, so the string counts as present even when it is
        // empty.
        message.zze |= 1;
        message.zzf = value;
    }
    
    static b2_2 I() {
        return b2_2.zzc;
    }
    
    public final String J() {
        return this.zzf;
    }
    
    public final boolean K() {
        return this.zzg;
    }
    
    public final boolean L() {
        return this.zzh;
    }
    
    /**
     * These report whether a field was set, unlike K and L, which return the stored flag values.
     */
    public final boolean M() {
        return (this.zze & 0x2) != 0x0;
    }
    
    public final boolean N() {
        return (this.zze & 0x4) != 0x0;
    }
    
    public final boolean O() {
        return (this.zze & 0x8) != 0x0;
    }
    
    public final int k() {
        return this.zzi;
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
                // Double-checked locking on the volatile zzd, so only one parser is built even
                // when several threads race here.
                r5 parser = b2_2.zzd;
                if (parser == null) {
                    synchronized (b2_2.class) {
                        parser = b2_2.zzd;
                        if (parser == null) {
                            parser = new F4_2.a_2(b2_2.zzc);
                            b2_2.zzd = parser;
                        }
                    }
                }
                return parser;
            }
            case 4: {
                return b2_2.zzc;
            }
            case 3: {
                return F4_2.q(b2_2.zzc, "", new Object[] { "", "", "", "", "" });
            }
            case 2: {
                return new b2_2.a_2();
            }
            case 1: {
                return new b2_2();
            }
        }
    }
    
    /**
     * Builder whose getters read the wrapped message in n.
     */
    public static final class a_2 extends F4_2.b implements l5
    {
        public final int J() {
            return ((b2_2)this.n).k();
        }
        
        private a_2() {
            super(b2_2.I());
        }
        
        /**
         * G() is called before the wrapped message is changed; a null value throws, and the
         * message's presence bit is left as it was.
         */
        public final b2_2.a_2 K(final String value) {
            this.G();
            b2_2.access$000((b2_2)this.n, value);
            return this;
        }
        
        public final String L() {
            return ((b2_2)this.n).J();
        }
        
        public final boolean M() {
            return ((b2_2)this.n).K();
        }
        
        public final boolean N() {
            return ((b2_2)this.n).L();
        }
        
        public final boolean O() {
            return ((b2_2)this.n).M();
        }
        
        public final boolean P() {
            return ((b2_2)this.n).N();
        }
        
        public final boolean Q() {
            return ((b2_2)this.n).O();
        }
    }
}
