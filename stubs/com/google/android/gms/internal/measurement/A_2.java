package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: the base of a group of commands,
 * called under this shrunk name.
 */
public abstract class A_2 {
    /**
     * The commands of the group.
     */
    protected final List<Z> a = new ArrayList<>();

    /**
     * Fails for a command the group does not implement.
     */
    public s a(String name) {
        throw new IllegalArgumentException("Command not implemented: " + name);
    }

    /**
     * Runs the command on the arguments, in scope.
     */
    public abstract s b(String name, b3_2 scope, List arguments);
}
