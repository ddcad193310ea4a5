/*
 * Builds a DisplayMetrics for either the whole physical display or the context's Resources, and
 * always returns a new object so callers can change it freely.
 */
package com.fennelin.theme.graphic.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * A copy of the display metrics: when fullScreen, the real ones of the whole display (status
     * and navigation bars included), else those of ctx's Resources.
     */
    public static DisplayMetrics getDisplayMetrics(boolean fullScreen, Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        if (fullScreen) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics measures the full display, including the areas taken by system bars,
            // so heightPixels can exceed the Resources' value.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            // setTo copies the values, so the returned object is not the Resources' own metrics.
            dm.setTo(ctx.getResources().getDisplayMetrics());
        }
        return dm;
    }
}
