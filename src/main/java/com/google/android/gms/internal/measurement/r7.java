/*
 * Named callable that ignores its scope and arguments and returns itself.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

final class r7 extends n {
    r7(C7 owner, String str) {
        super(str);
    }

    @Override
    public final s a(b3_2 scope, List list) {
        return this;
    }
}
