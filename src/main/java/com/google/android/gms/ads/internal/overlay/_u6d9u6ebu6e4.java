/*
 * Casts the object to Resources and returns getBoolean for the id; an unknown id throws
 * Resources.NotFoundException.
 */
package com.google.android.gms.ads.internal.overlay;

import android.content.res.Resources;

public class _u6d9u6ebu6e4 {

    // outlined call: Resources.getBoolean(id)
    public static boolean _۠۟ۦ(Object resources, int id) {
        return ((Resources) resources).getBoolean(id);
    }
}
