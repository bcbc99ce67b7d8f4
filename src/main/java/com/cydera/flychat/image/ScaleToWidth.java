package com.cydera.flychat.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ScaleToWidth
implements Transformation {

    private float width;

    public ScaleToWidth(int width) {
        this.width = width;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        try {
            // width is a float, so this is float division. Example: width 200 with a 400x300
            // bitmap gives scale 0.5 and a 200x150 result.
            float scale = this.width / bitmap.getWidth();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), true);
            // createScaledBitmap may return the same instance when the size is unchanged;
            // recycling it then would break the bitmap returned.
            if (scaled != bitmap) {
                bitmap.recycle();
                return scaled;
            }
            return bitmap;
        }
        catch (Exception e) {
            // scaling failed, keep the original bitmap
            return bitmap;
        }
    }

    @Override
    public String key() {
        return "width(" + width + ")";
    }
}
