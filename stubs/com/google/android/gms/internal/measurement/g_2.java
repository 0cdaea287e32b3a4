package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a block of statements, called under
 * this shrunk name.
 */
public final class g_2 {
    private final List<s> statements;

    public g_2(List<s> statements) {
        this.statements = new ArrayList<>(statements);
    }

    /**
     * The statements' indexes, in order.
     */
    public Iterator<Integer> C() {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < statements.size(); i++) {
            indexes.add(i);
        }
        return indexes.iterator();
    }

    /**
     * The statement at index.
     */
    public s q(int index) {
        return statements.get(index);
    }
}
