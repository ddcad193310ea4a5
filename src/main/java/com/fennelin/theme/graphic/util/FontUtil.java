/*
 * Loads Typefaces from the app's assets and keeps them in a static map keyed by asset name, shared
 * by every caller in the process.
 */
package com.fennelin.theme.graphic.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from assets, cached by name.
 */
public class FontUtil {

    private static Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    /** Throws when the asset is missing. */
    public static Typeface getFont(Context ctx, String name) {
        Typeface font = fonts.get(name);
        if (font == null) {
            // If createFromAsset throws, nothing is cached, so a later call with the same name
            // tries again.
            font = Typeface.createFromAsset(ctx.getAssets(), name);
            fonts.put(name, font);
        }
        return font;
    }

    public static void clear() {
        // Dropped Typefaces are loaded again on their next request.
        fonts.clear();
    }
}
