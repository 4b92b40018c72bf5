/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A marker image: a bitmap drawn from a view, or a drawable resource read when first drawn.
 */
public class BitmapDescriptor {

    private Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }

    /**
     * The image as a bitmap; the map view calls this with its context when it draws.
     */
    public Bitmap toBitmap(Context context) {
        if (mBitmap == null && mResId != 0) {
            Drawable drawable = context.getDrawable(mResId);
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(mBitmap));
        }
        return mBitmap;
    }
}
