/*
 * Shared value interface with constants for the break, continue and return signals, the empty
 * string, false, true and two other singletons, plus copy, iteration, call and conversion methods.
 */
package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.List;

public interface s {
    public static final s h = new l("break");
    public static final s g = new l("continue");
    public static final s l = new u("");
    public static final s k = new h(Boolean.FALSE);
    public static final s f = new q();
    public static final s i = new l("return");
    public static final s j_2 = new h(Boolean.TRUE);
    public static final s e = new z_2();

    s c();

    Iterator i();

    s j(String str, b3_2 scope, List list);

    Boolean h();

    Double d();

    String e();
}
