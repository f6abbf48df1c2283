// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib;

public interface Predicate<T, R> {
    R apply(T t);
}
