package android.support.v4.view.a;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.google.a.a._u6dfu6e7u6e2;

public class u6e6u6d9u6eb {
   public static int _ۡۦۖ = -38;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String ۥۖۖ(short[] data, int offset, int length, int key) {
      // Negative length throws NegativeArraySizeException when the array is created.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static int _ۖۤۙ() {
      return 0x1a87c5 ^ ReflectionUtils.keyOf("\u06d7\u06d7\u06d9");
   }

   public static String _ۗ۟ۙۦ() {
      // Returns null when _ۙۙۦ() is zero or negative.
      return _u6dfu6e7u6e2._ۙۙۦ() > 0 ? "\u06e6\u06df\u06e2" : null;
   }
}
