package android.support.v4.e.a;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.ui.setting.StringDecoder;

import settings.SettingsHolder;

import java.util.ArrayList;

public class _u6d6u6dfu6e7 {
   public static boolean ۥۚۘۨ;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _ۗ۠ۤ(short[] data, int offset, int length, int key) {
      // Bounds are not checked, so a short array throws mid-decode.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static String _ۚۖۢۖ() {
      // Returns null when SettingsHolder.key() is zero or negative.
      return SettingsHolder.key() > 0 ? "\u06d6\u06e5\u06e1" : null;
   }

   public static int _ۛۛ۫() {
      return 0xffe53e77 ^ ReflectionUtils.keyOf("\u06e6\u06e4\u06d7");
   }

   public static boolean _ۜ۫ۦۥ(Object list, Object item) {
      // Returns false without touching the list when StringDecoder.key() is not positive; the cast
      // requires an ArrayList.
      return StringDecoder.key() > 0 ? ((ArrayList)list).add(item) : false;
   }
}
