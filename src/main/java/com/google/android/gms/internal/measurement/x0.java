/*
 * An in-memory SharedPreferences editor that buffers a clear flag, removed keys and written
 * values, then applies them all at commit to the map returned by u0.b(d). After applying the
 * changes, commit notifies the listeners returned by u0.c(d). apply does no separate work and just
 * runs commit synchronously.
 */
package com.google.android.gms.internal.measurement;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class x0 implements SharedPreferences.Editor {
    /**
     * Set by clear(); commit applies it before removals and puts, so clear().putInt("k", 1) leaves
     * only "k" in the store.
     */
    private boolean a;
    /**
     * Keys staged for removal, including keys put with a null value.
     */
    private Set b;
    /**
     * Staged key-to-value writes, keyed by preference name.
     */
    private Map c;
    private final u0 d;

    x0(u0 store) {
        this.d = store;
        this.a = false;
        this.b = new HashSet();
        this.c = new HashMap();
    }

    @Override
    public final void apply() {
        // The boolean result of commit is discarded, as the apply contract expects.
        commit();
    }

    @Override
    public final SharedPreferences.Editor clear() {
        this.a = true;
        return this;
    }

    @Override
    public final boolean commit() {
        if (this.a) {
            u0.b(d).clear();
        }
        // Removals run before puts, so a key that is both removed and written ends up holding the
        // written value.
        u0.b(d).keySet().removeAll(this.b);
        for (Map.Entry entry : (Set<Map.Entry>) this.c.entrySet()) {
            u0.b(d).put((String) entry.getKey(), entry.getValue());
        }
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : (Set<SharedPreferences.OnSharedPreferenceChangeListener>) u0.c(d)) {
            // Each listener receives one callback per key yielded by K2.M_2.c over the removed and
            // written key sets.
            Iterator it = K2.M_2.c(this.b, this.c.keySet()).d_4();
            while (it.hasNext()) {
                listener.onSharedPreferenceChanged(this.d, (String) it.next());
            }
        }
        // Returns false only when nothing was staged: no clear, no removal and no write.
        if (this.a || !this.b.isEmpty() || !this.c.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public final SharedPreferences.Editor putBoolean(String key, boolean value) {
        a(key, Boolean.valueOf(value));
        return this;
    }

    public final SharedPreferences.Editor putFloat(String key, float value) {
        a(key, Float.valueOf(value));
        return this;
    }

    @Override
    public final SharedPreferences.Editor putInt(String key, int value) {
        a(key, Integer.valueOf(value));
        return this;
    }

    @Override
    public final SharedPreferences.Editor putLong(String key, long value) {
        a(key, Long.valueOf(value));
        return this;
    }

    @Override
    public final SharedPreferences.Editor putString(String key, String value) {
        a(key, value);
        return this;
    }

    @Override
    public final SharedPreferences.Editor putStringSet(String key, Set value) {
        a(key, value);
        return this;
    }

    @Override
    public final SharedPreferences.Editor remove(String key) {
        this.b.add(key);
        return this;
    }

    /**
     * A null value becomes a removal instead of being stored.
     */
    private final void a(String key, Object value) {
        if (value != null) {
            this.c.put(key, value);
        } else {
            remove(key);
        }
    }
}
