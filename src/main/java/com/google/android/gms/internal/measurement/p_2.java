package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class p_2 {
    /**
     * Looks up the property named name.e() on mapValue and invokes it with Scope and list when it
     * is an n; a present non-function throws. When no such property exists, only "hasOwnProperty"
     * is handled: its first argument is evaluated through Scope.b and checked for membership,
     * returning s.j_2 or s.k.
     */
    public static s a(m mapValue, s name, b3_2 Scope, List list) {
        if (mapValue.E(name.e())) {
            s member = mapValue.r(name.e());
            if (member instanceof n) {
                return ((n) member).a(Scope, list);
            }
            throw new IllegalArgumentException(String.format("%s is not a function", new Object[]{name.e()}));
        } else if ("hasOwnProperty".equals(name.e())) {
            i2_2.g("hasOwnProperty", 1, list);
            return mapValue.E(Scope.b((s) list.get(0)).e()) ? s.j_2 : s.k;
        } else {
            throw new IllegalArgumentException(String.format("Object has no function %s", new Object[]{name.e()}));
        }
    }

    /**
     * Wraps the map's key-set iterator in an o.
     */
    public static Iterator b(Map map) {
        return new o(map.keySet().iterator());
    }
}
