/*
 * Callable that keeps a C_2 and, when called, returns the result of the static C_2.f applied to
 * it.
 */
package com.google.android.gms.internal.measurement;

import java.util.concurrent.Callable;

public final class a_2 implements Callable
{
    private C_2 a;
    
    public a_2(final C_2 target) {
        super();
        this.a = target;
    }
    
    @Override
    public final Object call() {
        return C_2.f(this.a);
    }
}
