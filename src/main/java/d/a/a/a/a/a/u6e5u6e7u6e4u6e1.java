/*
 * Casts the arguments to List and Comparator and sorts the list in place; a null comparator sorts
 * by natural order.
 */
package d.a.a.a.a.a;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class u6e5u6e7u6e4u6e1 {

    // outlined call: Collections.sort(list, comparator)
    public static void _ۙۡۧ(Object list, Object comparator) {
        Collections.sort((List) list, (Comparator) comparator);
    }
}
