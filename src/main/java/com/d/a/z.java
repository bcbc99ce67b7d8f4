/*
 * Loads bitmaps from app resources for requests whose e field is nonzero or whose URI scheme is
 * android.resource, returning them with a DISK source. When a(options) is true, a first decode
 * with those options runs and a(request.h, request.i, options, request) adjusts them before the
 * decode that returns the bitmap.
 */
package com.d.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

class z extends y {
    private final Context a;
    private static Bitmap a(Resources resources, int i, w request) {
        BitmapFactory.Options options = c(request);
        if (a(options)) {
            BitmapFactory.decodeResource(resources, i, options);
            a(request.h, request.i, options, request);
        }
        return BitmapFactory.decodeResource(resources, i, options);
    }
    @Override
    public y.a_2 a(w request, int i) throws IOException {
        Resources resources = ae.a(this.a, request);
        int resourceId = ae.a(resources, request);
        return new y.a_2(a(resources, resourceId, request), t.d_2.DISK);
    }
    @Override
    public boolean a(w request) {
        // A nonzero e is accepted before the URI is checked, so such requests need no resource
        // URI.
        if (request.e != 0) {
            return true;
        }
        return "android.resource".equals(request.d.getScheme());
    }
    z(Context context) {
        this.a = context;
    }
}
