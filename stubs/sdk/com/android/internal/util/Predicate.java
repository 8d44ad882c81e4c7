/*
 * Stand-in for an Android framework interface that Fresco 0.9.0 (its memory caches) uses and that
 * newer Android releases no longer hold; on releases that have it, the framework's own one is used.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
