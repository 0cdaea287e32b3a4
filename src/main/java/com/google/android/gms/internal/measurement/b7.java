/*
 * Keeps one b7 created at class load, whose provider m comes from LazyProvider.of(new d7()).
 * Static a() gets the a7 from that b7 and returns its boolean answer.
 */
package com.google.android.gms.internal.measurement;

public final class b7 implements Provider
{
    private static b7 n;
    private final Provider m;
    
    static {
        b7.n = new b7();
    }
    
    public b7() {
        super();
        this.m = LazyProvider.of(new d7());
    }
    
    public static boolean a() {
        return ((a7)b7.n.get()).a();
    }
    
    @Override
    public final Object get() {
        return (a7)this.m.get();
    }
}
