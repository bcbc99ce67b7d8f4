/*
 * Casts the object to Iterator and returns next(); an exhausted iterator throws
 * NoSuchElementException.
 */
package com.google.android.gms.auth.api.signin.a;

import java.util.Iterator;

public class _u6e4u6d6u6e1 {

    // outlined call: Iterator.next()
    public static Object _ۧۢۙ(Object iterator) {
        return ((Iterator) iterator).next();
    }
}
