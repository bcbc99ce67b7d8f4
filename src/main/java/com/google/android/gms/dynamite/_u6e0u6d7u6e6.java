package com.google.android.gms.dynamite;

public class _u6e0u6d7u6e6 {

    // check in front of BannerLoadHelper.loadBanner: lets the load run
    public static int _۟ۥۢۢ() {
        return 1;
    }
}
