/*
 * Reads the installed version code of the context's own package.
 */
package com.fennelin.theme.graphic.util;

import android.content.Context;

public class LockSPUtil {

    /**
     * The version code of the package hosting the theme (ctx's package), 0 if unknown.
     */
    public static int getCurVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
