/*
 * Rebuilds strings stored as arrays of shorts by XORing each stored value with a mask, and derives
 * that mask from ReflectionUtils.lookup.
 */
package com.cydera.overlay;

import com.cydera.flychat.advertise.ReflectionUtils;

public class Strings {

	public static int keyOffset = -44;

	/**
	 * Reads length values starting at offset; a range beyond the array throws.
	 */
	public static String xorChars(final short[] encrypted, final int offset, final int length, final int mask)
	{
		final char[] result = new char[length];

		for (int i = 0; i < length; i++) {
			result[i] = (char) (encrypted[offset + i] ^ mask);
		}

		return new String(result);
	}

	public static int mask()
	{
		// XORs the value looked up for this key with a fixed constant.
		return ReflectionUtils.lookup("\u06d8\u06d9\u06e8") ^ 0x1a8c67;
	}

}
