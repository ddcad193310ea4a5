/*
 * Loads a drawable and stretches it to the exact pixel size of the Resources' display, ignoring
 * its aspect ratio.
 */
package com.fennelin.theme.graphic.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class GUtil {

    /**
     * The background decoded and scaled to the whole screen.
     */
    public static Bitmap scaleBg(Resources res, int resId) {
        DisplayMetrics dm = res.getDisplayMetrics();
        Bitmap src = BitmapFactory.decodeResource(res, resId);
        Bitmap bg = Bitmap.createScaledBitmap(src, dm.widthPixels, dm.heightPixels, true);
        // createScaledBitmap returns the source itself when the size already matches, so src is
        // recycled only when a new bitmap was made. Otherwise the returned bitmap itself would be
        // recycled.
        if (bg != src) {
            src.recycle();
        }
        return bg;
    }
}
