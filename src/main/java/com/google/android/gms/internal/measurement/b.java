/*
 * Registry of two kinds of callbacks, "edit" and "create", each kept in a TreeMap keyed by
 * priority so that callbacks run in ascending key order. b runs every edit callback and then every
 * create callback on the same O5 wrapper around the event. An edit callback's numeric result
 * decides whether its changes to the event are kept.
 */
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public final class b
{
    private final TreeMap<Integer, t> a;
    private final TreeMap<Integer, t> b;
    
    public b() {
        super();
        this.a = new TreeMap<Integer, t>();
        this.b = new TreeMap<Integer, t>();
    }
    
    /**
     * Calls the callback with the argument as its only list element. A k result is converted
     * through i2_2.i; any other result gives -1.
     */
    private static int a(final b3_2 scope, final t callback, final s argument) {
        final s result = callback.a(scope, Collections.singletonList(argument));
        if (result instanceof k) {
            return i2_2.i(result.d());
        }
        return -1;
    }
    
    public final void b(final b3_2 scope, final d event) {
        final O5 wrapper = new O5(event);
        final Iterator<Integer> iterator = this.a.keySet().iterator();
        while (iterator.hasNext()) {
            // The snapshot is taken fresh before each callback, so a restore undoes only that one
            // callback's changes.
            final e snapshot = (e) event.d().clone();
            final int result = a(scope, this.a.get(iterator.next()), wrapper);
            // A result of 2 or no number at all restores the event as it was before the callback
            if (result == 2 || result == -1) {
                event.e(snapshot);
            }
        }
        // Create callbacks run after all edit callbacks, and their results are ignored.
        final Iterator<Integer> iterator2 = this.b.keySet().iterator();
        while (iterator2.hasNext()) {
            a(scope, this.b.get(iterator2.next()), wrapper);
        }
    }
    
    public final void c(final String name, final int priority, final t callback, final String type) {
        TreeMap<Integer, t> callbacks;
        if ("create".equals(type)) {
            callbacks = this.b;
        }
        else {
            if (!"edit".equals(type)) {
                throw new IllegalStateException("Unknown callback type: " + type);
            }
            callbacks = this.a;
        }
        int key;
        // A taken priority is not overwritten; the callback goes after the highest key instead, so
        // with keys {5, 10} a new priority 5 is stored at 11.
        if (callbacks.containsKey(priority)) {
            key = callbacks.lastKey() + 1;
        }
        else {
            key = priority;
        }
        callbacks.put(key, callback);
    }
}
