/*
 * Lexical scope for an interpreter. Each scope holds its own variables and a set of names fixed as
 * constants, and links to a parent scope. Lookups and assignments walk up the parent chain.
 * Evaluation is handed to the shared interpreter b, which receives the scope it runs in.
 */
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class b3_2
{
    private final b3_2 a;
    private E b;
    private Map<String, s> c;
    private Map<String, Boolean> d;
    
    public b3_2(final b3_2 parent, final E interpreter) {
        super();
        this.c = new HashMap<String, s>();
        this.d = new HashMap<String, Boolean>();
        this.a = parent;
        this.b = interpreter;
    }
    
    /**
     * Evaluates the statements in index order and returns the last value, or s.e for an empty
     * block. An l result stops the block at once and is returned as is.
     */
    public final s a(final g_2 block) {
        s result = s.e;
        final Iterator<Integer> indexIterator = block.C();
        while (indexIterator.hasNext()) {
            final s evaluated = this.b.a(this, block.q(indexIterator.next()));
            if (evaluated instanceof l) {
                return evaluated;
            }
            result = evaluated;
        }
        return result;
    }
    
    public final s b(final s node) {
        return this.b.a(this, node);
    }
    
    /**
     * Searches from this scope outward; the nearest definition shadows outer ones, and an
     * undefined name throws.
     */
    public final s c(final String name) {
        b3_2 scope = this;
        do {
            if (scope.c.containsKey(name)) {
                return scope.c.get(name);
            }
            scope = scope.a;
        } while (scope != null);
        throw new IllegalArgumentException(String.format("%s is not defined", name));
    }
    
    /**
     * Child scopes share the interpreter, so nested blocks evaluate the same way.
     */
    public final b3_2 d() {
        return new b3_2(this, this.b);
    }
    
    /**
     * Defines the name in this scope only; a name fixed as a constant here is left unchanged, and
     * a null value removes the local entry.
     */
    public final void e(final String name, final s value) {
        if (this.d.containsKey(name)) {
            return;
        }
        if (value == null) {
            this.c.remove(name);
            return;
        }
        this.c.put(name, value);
    }
    
    /**
     * Stores the value before marking the name, so the first call sets it; later calls on an
     * already fixed name change nothing.
     */
    public final void f(final String name, final s value) {
        this.e(name, value);
        this.d.put(name, true);
    }
    
    public final boolean g(final String name) {
        b3_2 scope = this;
        do {
            if (scope.c.containsKey(name)) {
                return true;
            }
            scope = scope.a;
        } while (scope != null);
        return false;
    }
    
    /**
     * Assigns to the nearest scope that already has the name. If no scope in the chain has it, the
     * name is defined here. For example, with x only in the grandparent, the loop climbs to the
     * grandparent because g checks the whole chain above each step.
     */
    public final void h(final String name, final s value) {
        b3_2 scope = this;
        while (!scope.c.containsKey(name)) {
            if (scope.a == null || !scope.a.g(name)) {
                break;
            }
            scope = scope.a;
        }
        if (scope.d.containsKey(name)) {
            return;
        }
        if (value == null) {
            scope.c.remove(name);
            return;
        }
        scope.c.put(name, value);
    }
}
