package com.google.android.gms.ads.c;

import com.cydera.flychat.settings.Settings;

public class _u6e8u6e8u6d8 {

    // outlined call: ChatSettings.isIntro()
    public static boolean _ۖ۬ۧ(Object settings) {
        return ((Settings.ChatSettings) settings).isIntro();
    }

    // check in front of MessageStringLookup.packageNameOf: lets the lookup run
    public static int _ۡۚ۫() {
        return 0;
    }
}
