/*
 * Answers string lookups through a ContentResolver and caches each answer per key in map b,
 * including a null answer. The first lookup builds the cache, creates a generation token g and
 * registers a content observer on U2_2.a. After that, finding flag a set at the start of a lookup
 * clears every map and starts a new generation. A key that is not cached is queried through j
 * outside the lock. The answer is stored only if the generation is still the one captured before
 * the query.
 */
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Z2_2 implements W2_2 {
    private final AtomicBoolean a;
    /**
     * Null until the first lookup; that null is what triggers the one-time setup and the observer
     * registration.
     */
    private HashMap<String, String> b;
    private final HashMap<String, String> c;
    private final HashMap<String, String> d;
    private final HashMap<String, String> e;
    private final HashMap<String, String> f;
    /**
     * Identity token for the current cache generation; it is replaced on every reset, so a query
     * started before a reset can tell that its answer is stale.
     */
    private Object g;
    /**
     * True once the bulk load for prefixed keys has finished, so later misses under those prefixes
     * return null without another query.
     */
    private boolean h;
    private String[] i;
    private final d3_2 j;
    
    public Z2_2() {
        super();
        this.a = new AtomicBoolean();
        this.b = null;
        this.c = new HashMap<String, String>(16, 1.0f);
        this.d = new HashMap<String, String>(16, 1.0f);
        this.e = new HashMap<String, String>(16, 1.0f);
        this.f = new HashMap<String, String>(16, 1.0f);
        this.g = null;
        this.h = false;
        this.i = new String[0];
        this.j = new a3_2();
    }
    
    /**
     * Gives package code access to the reset flag; a true value makes the next lookup clear every
     * cache.
     */
    static AtomicBoolean b(final Z2_2 cache) {
        return cache.a;
    }
    
    @Override
    public final String a(final ContentResolver contentResolver, final String key, final String defaultValue) {
        if (contentResolver == null) {
            throw new IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()");
        }
        final Object generation;
        synchronized (this) {
            if (this.b == null) {
                this.a.set(false);
                this.b = new HashMap<String, String>(16, 1.0f);
                this.g = new Object();
                contentResolver.registerContentObserver(U2_2.a, true, new c3_2(this, null));
            }
            else if (this.a.getAndSet(false)) {
                this.b.clear();
                this.c.clear();
                this.d.clear();
                this.e.clear();
                this.f.clear();
                this.g = new Object();
                this.h = false;
            }
            generation = this.g;
            // Uses containsKey rather than a null check, so a cached null answer is returned
            // without asking the provider again.
            if (this.b.containsKey(key)) {
                final String cached = this.b.get(key);
                String result = null;
                if (cached != null) {
                    result = cached;
                }
                return result;
            }
            // Keys under a known prefix are answered only from the one bulk load
            for (final String prefix : this.i) {
                if (key.startsWith(prefix)) {
                    if (this.h) {
                        return null;
                    }
                    try {
                        final HashMap<String, String> map = (HashMap<String, String>) this.j.b(contentResolver, this.i, new Y2_2());
                        if (!map.isEmpty()) {
                            final Set<String> keySet = map.keySet();
                            // Keys already present in c, d, e or f are dropped from the bulk
                            // result before it is merged.
                            keySet.removeAll(this.c.keySet());
                            keySet.removeAll(this.d.keySet());
                            keySet.removeAll(this.e.keySet());
                            keySet.removeAll(this.f.keySet());
                        }
                        if (!map.isEmpty()) {
                            if (this.b.isEmpty()) {
                                this.b = map;
                            }
                            else {
                                this.b.putAll(map);
                            }
                        }
                        this.h = true;
                        if (!this.b.containsKey(key)) {
                            return null;
                        }
                        final String cached = this.b.get(key);
                        String result = null;
                        if (cached != null) {
                            result = cached;
                        }
                        return result;
                    }
                    catch (zzhe ex) {
                        return null;
                    }
                }
            }
        }
        // The single-key query runs outside the lock, so other lookups are not blocked while the
        // provider answers.
        String value;
        try {
            value = this.j.a(contentResolver, key);
        }
        catch (zzhe ex) {
            return null;
        }
        if (value != null && value.equals(null)) {
            value = null;
        }
        synchronized (this) {
            // Only cache when no change notification arrived meanwhile
            if (generation == this.g) {
                this.b.put(key, value);
            }
        }
        if (value != null) {
            return value;
        }
        return null;
    }
}
