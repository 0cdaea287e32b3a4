package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class r implements m, s {
    private final Map m;

    public r() {
        this.m = new HashMap();
    }

    @Override
    public final boolean E(String str) {
        return this.m.containsKey(str);
    }

    public final List a() {
        return new ArrayList(this.m.keySet());
    }

    @Override // com.google.android.gms.internal.measurement.s
    public final s c() {
        r copy = new r();
        // Nested maps are shared, all other values are copied.
        for (Map.Entry entry : (Set<Map.Entry>) this.m.entrySet()) {
            if (entry.getValue() instanceof m) {
                copy.m.put((String) entry.getKey(), (s) entry.getValue());
            } else {
                copy.m.put((String) entry.getKey(), ((s) entry.getValue()).c());
            }
        }
        return copy;
    }

    @Override // com.google.android.gms.internal.measurement.s
    public final Double d() {
        return Double.valueOf(Double.NaN);
    }

    @Override // com.google.android.gms.internal.measurement.s
    public final String e() {
        return "[object Object]";
    }

    @Override // com.google.android.gms.internal.measurement.s
    public final Boolean h() {
        return Boolean.TRUE;
    }

    @Override // com.google.android.gms.internal.measurement.s
    public final Iterator i() {
        return p_2.b(this.m);
    }

    @Override // com.google.android.gms.internal.measurement.s
    public s j(String str, b3_2 scope, List list) {
        if ("toString".equals(str)) {
            return new u(toString());
        }
        return p_2.a(this, new u(str), scope, list);
    }

    @Override // com.google.android.gms.internal.measurement.m
    public final void m(String str, s value) {
        if (value == null) {
            this.m.remove(str);
            return;
        }
        this.m.put(str, value);
    }

    @Override // com.google.android.gms.internal.measurement.m
    public final s r(String str) {
        if (this.m.containsKey(str)) {
            return (s) this.m.get(str);
        }
        return s.e;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        if (!this.m.isEmpty()) {
            for (String str : (Set<String>) this.m.keySet()) {
                sb.append(String.format("%s: %s,", str, this.m.get(str)));
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof r)) {
            return false;
        }
        return this.m.equals(((r) obj).m);
    }

    @Override
    public int hashCode() {
        return this.m.hashCode();
    }
}
