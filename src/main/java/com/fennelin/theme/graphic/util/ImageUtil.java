/*
 * Holds one process-wide scale factor that relates the screen's width to the 720-unit design
 * width.
 */
package com.fennelin.theme.graphic.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ImageUtil {

    /** Screen width over the 720-unit design width in pixels: 1 on a 360dp-wide screen. */
    public static float SCALE = 1;

    public static void init(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        // Because widthPixels = widthDp × density and getDP(720) = 360 × density, this works out
        // to widthDp / 360. For example, 320 px at density 1 gives 320 / 360 ≈ 0.889.
        SCALE = dm.widthPixels / StandardUI.getDP(dm, 720);
    }
}
