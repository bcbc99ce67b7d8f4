/*
 * Two static wrappers cast an Object to Navigation or Iterator. They forward removeItem or
 * hasNext, and return the iterator's answer unchanged.
 */
package b.a;

import com.cydera.ui.widget.Navigation;
import java.util.Iterator;

public class _u6e4u6d6u6e8 {

    // outlined call: Navigation.removeItem(id)
    public static void _ۖۡۛ(Object navigation, int id) {
        ((Navigation) navigation).removeItem(id);
    }

    // outlined call: Iterator.hasNext()
    public static boolean ۥۙ۟(Object iterator) {
        return ((Iterator) iterator).hasNext();
    }
}
