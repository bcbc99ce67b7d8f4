package com.cydera.ui;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.flychat.settings.StringDecoderC;

public class CharCodec {
    public static int counter;

    // XORs a slice of the array with the given value and builds a string from it
    public static String decodeChars(short[] key, int seed, int length, int offset)
    {
    	char[] res = new char[length];
    	for (int i = 0; i < length; i++) {
    		res[i] = (char)(key[(seed + i)] ^ offset);
    	}
    	return new String(res);
    }

    public static int seed() {
    	return 0x1ab178 ^ ReflectionUtils.lookupInt("\u06e2\u06d6\u06e0");
    }
    
    /**
     * Key getter that only feeds Flychats.keyOf: null (see the README, "Hidden strings").
     */
    public static String key() {
        return null;
    }

    public static String fallback() {
    	return StringDecoderC.stateCode() < 0 ? "\u06dc\u06d9\u06e0" : null;
    }
}
