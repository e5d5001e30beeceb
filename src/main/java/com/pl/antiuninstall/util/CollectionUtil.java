/*
 * Null-safe emptiness test: a null collection counts as empty, so callers need no separate null
 * check.
 */
package com.pl.antiuninstall.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null ? true : collection.isEmpty();
    }
}
