package android.support.v4.c.a;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6ecu6d6u6dfu6e0 {
   public static boolean _ۜۘ۠;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _ۛ۬۫(short[] data, int offset, int length, int key) {
      // Data must hold at least offset + length entries or the loop throws.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static int _ۡ۟ۤۖ() {
      return 0x1a8bb2 ^ ReflectionUtils.keyOf("\u06d8\u06d6\u06e7");
   }
}
