package android.support.v4.f;

import config.ConfigHolder;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6e7u6dfu6dc {
   public static int ۥۙۥۛ = 1;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _ۛ۬ۦ(short[] data, int offset, int length, int key) {
      // Only the low 16 bits of key affect the result, because of the char cast.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static int _ۖۦۛ() {
      return 0x1a9176 ^ ReflectionUtils.keyOf("\u06d9\u06e5\u06e2");
   }

   public static String ۦ۬ۡ() {
      // Returns null unless ConfigHolder.key() is negative.
      return ConfigHolder.key() < 0 ? "\u06e0\u06df\u06db" : null;
   }
}
