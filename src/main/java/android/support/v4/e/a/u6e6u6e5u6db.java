package android.support.v4.e.a;

import com.cydera.flychat.advertise.ReflectionUtils;

public class u6e6u6e5u6db {
   public static boolean _ۢ۫ۚۜ;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _۬ۙۦ(short[] data, int offset, int length, int key) {
      // Decoding is symmetric: XORing the output with the same key restores data.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static int _ۚۧۘۥ() {
      return 0x1a8666 ^ ReflectionUtils.keyOf("\u06d6\u06e8\u06dc");
   }
}
