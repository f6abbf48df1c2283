// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.util;

/** A mutable box, for a value that a lambda or an inner class changes. */
public class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
