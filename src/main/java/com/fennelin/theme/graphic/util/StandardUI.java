/*
 * Converts sizes from the 720-pixel-wide design into pixels for the current screen density.
 */
package com.fennelin.theme.graphic.util;

import android.util.DisplayMetrics;

public class StandardUI {

    /**
     * Design units (drawn for a 720-pixel-wide xhdpi screen, density 2) to pixels.
     */
    public static float getDP(DisplayMetrics dm, float size) {
        // For example, 720 design units become 720 px at density 2, 360 px at density 1 and 1080
        // px at density 3.
        return size * dm.density / 2;
    }
}
