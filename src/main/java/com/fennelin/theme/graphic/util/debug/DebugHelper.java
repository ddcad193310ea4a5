/*
 * A global debug flag and a hook that returns the canvas it is given, unchanged.
 */
package com.fennelin.theme.graphic.util.debug;

import android.graphics.Canvas;

public class DebugHelper {

    public static boolean DEBUG = false;

    /** The canvas to draw on. */
    public static Canvas getCanvas(Canvas c) {
        return c;
    }
}
