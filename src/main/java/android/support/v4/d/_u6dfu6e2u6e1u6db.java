package android.support.v4.d;

import android.support.v4.e.a._u6d6u6dfu6e7;

import com.cydera.flychat.advertise.Banner;
import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6dfu6e2u6e1u6db {
   public static boolean _۫ۖۧ = true;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _۬۟۫(short[] data, int offset, int length, int key) {
      // Same per-char XOR as the other helpers; an empty range returns an empty string.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static Banner _ۖۢ۟۫(Object banner, Object value) {
      // The casts throw ClassCastException if banner is not a Banner or value is not a String. A
      // null result means no view was created.
      return _u6d6u6dfu6e7._ۛۛ۫() < 0 ? ((Banner)banner).createAdView((String)value) : null;
   }

   public static int _۠ۡۜ() {
      return 0xffe5695f ^ ReflectionUtils.keyOf("\u06db\u06d6\u06ec");
   }
}
