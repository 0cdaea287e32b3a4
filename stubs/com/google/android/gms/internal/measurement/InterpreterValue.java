package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the interpreter stand-in values: by default a value is its own copy, false, not a number,
 * has nothing to iterate and no functions.
 */
abstract class InterpreterValue implements s {
    private final String kind;

    InterpreterValue(String kind) {
        this.kind = kind;
    }

    @Override
    public s c() {
        return this;
    }

    @Override
    public Iterator i() {
        return null;
    }

    /**
     * Values of this kind have no functions.
     */
    @Override
    public s j(String name, b3_2 scope, List arguments) {
        throw new IllegalStateException(String.format("%s has no function %s", kind, name));
    }

    @Override
    public Boolean h() {
        return Boolean.FALSE;
    }

    @Override
    public Double d() {
        return Double.valueOf(Double.NaN);
    }
}
