/* Stand-in for the lock-screen container's plug-in API: the container app loads the theme and provides this. */
package com.fennelin.plugin.theme.container.callback.request;

/** The screens a theme may ask the container to open. */
public enum StartActRequest {
	OPEN_SMS, OPEN_PHONEHISTORY
}
