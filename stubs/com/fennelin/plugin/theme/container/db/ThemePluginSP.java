/* Stand-in for the lock-screen container's plug-in API: the container app loads the theme and provides this. */
package com.fennelin.plugin.theme.container.db;

import android.content.Context;

/** Whether a theme's guide was shown, kept in SharedPreferences per theme name. */
public class ThemePluginSP {
	private static final String SP_NAME = "theme_plugin";

	public static boolean hasShowGuide(Context ctx, String themeName) {
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(themeName, false);
	}

	public static void updateGuideShow(Context ctx, String themeName, boolean show) {
		ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(themeName, show).apply();
	}
}
