package android.support.v4.view.b;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6e1u6ecu6e2 {
   public static boolean _ۙۥۛ = true;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _۬ۛۛ(short[] data, int offset, int length, int key) {
      // Reads data[offset] through data[offset + length - 1]; a larger range throws.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static int ۦۥ۟() {
      return 0xffe5693e ^ ReflectionUtils.keyOf("\u06db\u06d6\u06eb");
   }
}
