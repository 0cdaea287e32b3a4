/*
 * Named function whose call returns a new k holding 0.0, whatever the scope and arguments.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

final class c extends n
{
    c(final J7 registry, final String name) {
        super(name);
    }
    
    @Override
    public final s a(final b3_2 scope, final List arguments) {
        return new k(0.0);
    }
}
