package com.cydera.ui;

import com.cydera.flychat.advertise.ReflectionUtils;

public class CharCodecB {
    public static boolean enabled = true;

    // XORs a slice of the array with the given value and builds a string from it
    public static String decodeChars(short[] key, int seed, int length, int offset)
    {
    	char[] res = new char[length];
    	for (int i = 0; i < length; i++) {
    		res[i] = (char)(key[(seed + i)] ^ offset);
    	}
    	return new String(res);
    }
    
    public static int key() {
    	return 0xffe53a2e ^ ReflectionUtils.lookupInt("\u06e7\u06e5\u06e7");
    }
}
