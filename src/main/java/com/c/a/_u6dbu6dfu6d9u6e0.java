package com.c.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class _u6dbu6dfu6d9u6e0 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String ۥ۫ۧ() {
        return null;
    }

    // outlined call: Context.getPackageName()
    public static String _۫ۤۡ(Object context) {
        return ((Context) context).getPackageName();
    }

    // outlined call: RecyclerView.setAdapter(adapter)
    public static void _ۘۘۡ(Object recycler, Object adapter) {
        ((RecyclerView) recycler).setAdapter((RecyclerView.Adapter) adapter);
    }
}
