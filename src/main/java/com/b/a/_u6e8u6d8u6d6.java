/*
 * Casts the argument to Resources and returns its Configuration; a wrong type fails the cast.
 */
package com.b.a;

import android.content.res.Configuration;
import android.content.res.Resources;

public class _u6e8u6d8u6d6 {

    // outlined call: Resources.getConfiguration()
    public static Configuration _ۛۖ۟(Object resources) {
        return ((Resources) resources).getConfiguration();
    }
}
