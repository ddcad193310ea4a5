/*
 * A CCFadeBy fixed to go from 255 to 0; it never reads the node's current alpha.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

/** Fades the node out, from opaque to transparent. */
public class CCFadeOut extends CCFadeBy {

	public static CCFadeOut action_3(float duration) {
		return new CCFadeOut(duration);
	}

	protected CCFadeOut(float duration) {
		super(duration, 255, 0);
	}
}
