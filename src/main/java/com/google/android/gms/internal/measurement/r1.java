/*
 * Thread factory that creates threads through the JDK default factory and then renames each one.
 */
package com.google.android.gms.internal.measurement;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class r1 implements ThreadFactory {
    private ThreadFactory a;

    r1(i1 dispatcher) {
        this.a = Executors.defaultThreadFactory();
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.a.newThread(runnable);
        // Every thread from this factory gets this same fixed name.
        newThread.setName("ScionFrontendApi");
        return newThread;
    }
}
