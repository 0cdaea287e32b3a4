package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: the base of functions, called under
 * this shrunk name.
 */
public abstract class n extends InterpreterValue implements m {
    /**
     * The function's name.
     */
    protected final String m;
    private final Map<String, s> members = new HashMap<>();

    public n(String name) {
        super("function");
        this.m = name;
    }

    /**
     * Calls the function with the arguments, in scope.
     */
    public abstract s a(b3_2 scope, List arguments);

    /**
     * Only toString is a function of a function.
     */
    @Override
    public s j(String name, b3_2 scope, List arguments) {
        if ("toString".equals(name)) {
            return new u(e());
        }
        throw new IllegalArgumentException(String.format("%s is not a function", name));
    }

    @Override
    public Boolean h() {
        return Boolean.TRUE;
    }

    @Override
    public String e() {
        return m;
    }

    @Override
    public boolean E(String key) {
        return members.containsKey(key);
    }

    @Override
    public void m(String key, s value) {
        if (value == null) {
            members.remove(key);
        } else {
            members.put(key, value);
        }
    }

    @Override
    public s r(String key) {
        s value = members.get(key);
        return value == null ? s.e : value;
    }
}
