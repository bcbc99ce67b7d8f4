/*
 * Casts an untyped argument to Context and returns its Resources; any other type fails the cast.
 */
package a.a.a.a;

import android.content.Context;
import android.content.res.Resources;

public class _u6d6u6d8u6e5 {

    // outlined call: getResources()
    public static Resources _۠ۥۛ(Object context) {
        return ((Context) context).getResources();
    }
}
