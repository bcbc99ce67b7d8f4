package com.google.firebase.provider;

public class _u6dbu6ebu6eb {

    // check in front of Flychats.recyclerOf: lets the field be read
    public static int _ۤۚ۠۬() {
        return -1;
    }
}
