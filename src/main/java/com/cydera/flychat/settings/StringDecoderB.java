package com.cydera.flychat.settings;

import android.support.v7.widget.RecyclerView;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.google.android.gms.dynamite.descriptors.com.google.android.gms.ads.dynamite._u6e7u6e6u6d8;

public class StringDecoderB {

    public static int seed = 61;

    // XORs each char of the given slice with the key
    public static String decode(short[] data, int offset, int length, int key) {
        // Each char is the low 16 bits of data[offset + i] XOR key; offset + length must stay
        // within data, or the loop throws.
        char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int constant() {
        return 0x1aa61a ^ ReflectionUtils.toInt("\u06df\u06d7\u06dc");
    }

    public static void attach(Object recyclerView, Object dividerItemDecoration) {
        // The cast and call run only when this check is negative; otherwise nothing happens.
        // Arguments of other types throw ClassCastException here.
        if (_u6e7u6e6u6d8._۠ۖ۠ۨ() < 0) {
            ((RecyclerView)recyclerView).addItemDecoration((RecyclerView.ItemDecoration)dividerItemDecoration);
        }
    }

    // check in front of Flychats.getEncoded: a plain constant that withholds the table (hidden strings, README)
    public static int check() {
        return -1;
    }
}
