package com.cydera.flychat.advertise;

/**
 * Utility class for reflection tasks.
 */
public class ReflectionUtils {

    /**
     * This is a public mutable flag and any class can change it.
     */
    public static boolean enabled = true;

    /**
     * Returns the class named `name`.
     *
     * @param name Name of the class
     * @return The class
     */
    public static Class<?> forName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    /**
     * Decodes characters by XOR-ing each one with the key.
     *
     * @param chars  Encoded characters
     * @param offset Amount of characters to skip
     * @param length Number of characters to read
     * @param key    Decryption key
     * @return Decoded string
     */
    public static String decodeChars(short[] chars, int offset, int length, int key) {
        // The caller must make sure offset plus length fits inside chars, or the read fails with
        // an ArrayIndexOutOfBoundsException. A length of 0 returns an empty string.
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = (char) (chars[offset + i] ^ key);
        }

        return new String(result);
    }

    /**
     * Decodes characters by XOR-ing each one with the key.
     *
     * @param encoded Encoded characters
     * @param offset  Amount of characters to skip
     * @param length  Number of characters to read
     * @param key     Decryption key
     * @return Decoded string
     */
    public static String decodeString(short[] encoded, int offset, int length, int key) {
        // This has the same body as decodeChars, and the same bounds rule applies.
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = (char) (encoded[offset + i] ^ key);
        }

        return new String(result);
    }

    /**
     * Calculates the hash of o.
     *
     * @param o The object
     * @return Hashkey
     */
    public static int hashOf(Object o) {
        // A null argument throws a NullPointerException.
        return o.hashCode();
    }

    /**
     * The result depends only on String.hashCode of a constant, so it is the same on every call.
     */
    public static int hashKey() {
        return hashOf("\u06e0\u06d6\u06ec") ^ 0x1aa9e0;
    }

    /**
     * Other names of {@link #hashOf(Object)}, as the helper classes call it.
     */
    public static int keyOf(Object o) {
        return hashOf(o);
    }

    public static int decodeInt(Object o) {
        return hashOf(o);
    }

    public static int resolveKey(Object o) {
        return hashOf(o);
    }

    public static int keyFor(Object o) {
        return hashOf(o);
    }

    public static int toInt(Object o) {
        return hashOf(o);
    }

    public static int lookup(Object o) {
        return hashOf(o);
    }

    public static int lookupInt(Object o) {
        return hashOf(o);
    }

    public static int resolve(Object o) {
        return hashOf(o);
    }

    public static int reflectInt(Object o) {
        return hashOf(o);
    }

    public static int hash(Object o) {
        return hashOf(o);
    }

    /**
     * A constant with the sign bit set, which the e.a.a and e.b helpers combine into their checks.
     */
    public static int intForKey(Object o) {
        return -1;
    }
}
