/*
 * Function value: the constructor keeps each parameter's string form, a copy of the body
 * statements and the defining scope q. Calling a creates a child of q, binds parameters by
 * position to arguments evaluated in the caller's scope, then runs statements in order until one
 * yields an l, whose a() is returned; otherwise the result is s.e. c() copies the names and body
 * but shares q.
 */
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public final class t extends n implements m {
    private final List o;
    private final List p;
    private b3_2 q;

    public t(String str, List list, List list2, b3_2 scope2) {
        super(str);
        this.o = new ArrayList();
        this.q = scope2;
        if (!list.isEmpty()) {
            for (s value : (List<s>) list) {
                this.o.add(value.e());
            }
        }
        this.p = new ArrayList(list2);
    }

    private t(t other) {
        super(other.m);
        ArrayList arrayList = new ArrayList(other.o.size());
        this.o = arrayList;
        arrayList.addAll(other.o);
        ArrayList arrayList2 = new ArrayList(other.p.size());
        this.p = arrayList2;
        arrayList2.addAll(other.p);
        this.q = other.q;
    }

    @Override
    public final s a(b3_2 scope2, List list) {
        b3_2 child = this.q.d();
        // Parameters without a matching argument are bound to s.e.
        for (int i = 0; i < this.o.size(); i++) {
            if (i < list.size()) {
                // Arguments are evaluated in the caller's scope, not in the new child scope.
                child.e((String) this.o.get(i), scope2.b((s) list.get(i)));
            } else {
                child.e((String) this.o.get(i), s.e);
            }
        }
        for (s statement : (List<s>) this.p) {
            s result = child.b(statement);
            // A v result makes the same statement run once more.
            if (result instanceof v) {
                result = child.b(statement);
            }
            // Any l result ends the call, including the break and continue constants from s.
            if (result instanceof l) {
                return ((l) result).a();
            }
        }
        return s.e;
    }

    @Override
    public final s c() {
        return new t(this);
    }
}
