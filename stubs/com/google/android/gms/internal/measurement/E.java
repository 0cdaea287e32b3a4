package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: the evaluator, called under this
 * shrunk name.
 */
public final class E {
    /**
     * The value of node in scope; the stand-in evaluates each node to itself.
     */
    public s a(b3_2 scope, s node) {
        return node;
    }
}
