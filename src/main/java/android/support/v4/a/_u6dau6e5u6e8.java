/*
 * Casts the argument to Collection and returns its iterator; any other object type fails the cast.
 */
package android.support.v4.a;

import java.util.Collection;
import java.util.Iterator;

public class _u6dau6e5u6e8 {

    // outlined call: Collection.iterator()
    public static Iterator ۦۧۢ(Object collection) {
        return ((Collection) collection).iterator();
    }
}
