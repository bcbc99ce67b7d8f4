package com.google.android.gms.auth.api.signin.a;

public class _u6e0u6e2u6dc {

    // check in front of Flychats.ecommerceOf: lets the field be read
    public static int _ۤۤۘ() {
        return -1;
    }
}
