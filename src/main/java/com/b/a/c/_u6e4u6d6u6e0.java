/*
 * Casts the argument to Collection and reports whether it holds no elements.
 */
package com.b.a.c;

import java.util.Collection;

public class _u6e4u6d6u6e0 {

    // outlined call: Collection.isEmpty()
    public static boolean _ۖۤۥ(Object collection) {
        return ((Collection) collection).isEmpty();
    }
}
