package android.support.v4.b;

import com.cydera.flychat.activity.Flychats;

public class _u6d9u6dcu6e7 {

    // decode function: returns null without reading the table (hidden strings, README)
    public static String _ۖۡۜ۫(short[] data, int offset, int length, int key) {
        return null;
    }

    // outlined call: FlychatAdapter.setCallback(callback)
    public static Flychats.FlychatAdapter _ۤۗۘ(Object adapter, Object callback) {
        return ((Flychats.FlychatAdapter) adapter).setCallback((Flychats.ItemCallback) callback);
    }
}
