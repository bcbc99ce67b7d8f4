/*
 * Casts the arguments to RecyclerView and RecyclerView.LayoutManager and installs the manager;
 * mismatched types throw ClassCastException.
 */
package com.google.android.gms.c;

import android.support.v7.widget.RecyclerView;

public class _u6e2u6dcu6db {

    // outlined call: RecyclerView.setLayoutManager(layoutManager)
    public static void _۠ۡۖ(Object recycler, Object layoutManager) {
        ((RecyclerView) recycler).setLayoutManager((RecyclerView.LayoutManager) layoutManager);
    }
}
