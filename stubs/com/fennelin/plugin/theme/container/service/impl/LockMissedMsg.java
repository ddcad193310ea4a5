/* Stand-in for the lock-screen container's plug-in API: the container app loads the theme and provides this. */
package com.fennelin.plugin.theme.container.service.impl;

public class LockMissedMsg {
	/** One missed message. */
	public static class MsgBean {
	}
}
