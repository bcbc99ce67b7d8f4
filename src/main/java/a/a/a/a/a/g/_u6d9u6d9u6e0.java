package a.a.a.a.a.g;

import android.content.Context;
import com.cydera.flychat.util.AppResources;

public class _u6d9u6d9u6e0 {

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int _ۖۛۗ() {
        return 1;
    }

    // outlined call: AppResources.isInstalled(context, packageName)
    public static boolean _ۗۗۧ(Object context, Object packageName) {
        return AppResources.isInstalled((Context) context, (String) packageName);
    }
}
