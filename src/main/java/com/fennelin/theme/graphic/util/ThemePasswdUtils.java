/*
 * Saves and reads one string per key in a private SharedPreferences file, so each spName and key
 * pair keeps its own value.
 */
package com.fennelin.theme.graphic.util;

import android.content.Context;

/**
 * A theme's password, kept in the SharedPreferences named spName.
 */
public class ThemePasswdUtils {

    public static void savePasswd(Context ctx, String spName, String key, String passwd) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate getPasswd already sees it.
        ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, passwd).apply();
    }

    /** @return the saved password, or null when there is none */
    public static Object getPasswd(Context ctx, String spName, String key) {
        return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, null);
    }
}
