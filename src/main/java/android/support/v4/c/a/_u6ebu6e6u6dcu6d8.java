package android.support.v4.c.a;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.google.firebase.a._u6e1u6dcu6d9;

public class _u6ebu6e6u6dcu6d8 {
   public static boolean _ۤۨۘ;

   // XOR-decodes length chars of data, starting at offset, into a string
   public static String _ۚۦۧ(short[] data, int offset, int length, int key) {
      // Each short is XORed with key and cast to char, keeping only the low 16 bits.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static String _ۗۗ۬() {
      // Yields null unless _ۨۦۧۢ() is negative.
      return _u6e1u6dcu6d9._ۨۦۧۢ() < 0 ? "\u06e5\u06e8\u06e5" : null;
   }

   public static int _ۨۚۢ() {
      return 0x1ab1a6 ^ ReflectionUtils.keyOf("\u06e2\u06da\u06eb");
   }
}
