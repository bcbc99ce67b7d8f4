package android.support.v4.c.a;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.ui.adapter.FlagHolder;

import java.util.Collection;

public class _u6dcu6e7u6eb {
   public static boolean _ۚۧۚ;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _۫ۘ۠ۖ(short[] data, int offset, int length, int key) {
      // No bounds check is made: offset + length beyond data.length throws
      // ArrayIndexOutOfBoundsException. Zero length yields an empty string.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static Collection ۥۢۗ() {
      // Returns null, not an empty collection, when FlagHolder.key() is positive.
      return FlagHolder.key() <= 0 ? AppRegistry.getHandlers() : null;
   }

   public static int _ۨۛۗ() {
      return 0xffe542d1 ^ ReflectionUtils.keyOf("\u06e5\u06db\u06dc");
   }
}
