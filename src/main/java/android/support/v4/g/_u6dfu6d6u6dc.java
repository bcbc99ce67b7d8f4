package android.support.v4.g;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6dfu6d6u6dc {
   public static boolean _ۧۥۨۛ = true;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _۫ۨۘ(short[] data, int offset, int length, int key) {
      // Reads data[offset] through data[offset + length - 1]; a larger range throws.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static int _ۨۘ۠() {
      return 0x1a9b67 ^ ReflectionUtils.keyOf("\u06dc\u06db\u06e7");
   }
}
