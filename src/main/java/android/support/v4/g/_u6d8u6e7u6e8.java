package android.support.v4.g;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6d8u6e7u6e8 {
   public static boolean _۬۠ۡۙ = true;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _۟ۜۨ(short[] data, int offset, int length, int key) {
      // Reads data[offset] through data[offset + length - 1]; a larger range throws.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static int _ۢۢۡ() {
      return 0xffe559b4 ^ ReflectionUtils.keyOf("\u06df\u06d7\u06db");
   }
}
