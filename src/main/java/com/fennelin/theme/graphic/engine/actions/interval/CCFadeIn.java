/*
 * A CCFadeBy fixed to go from 0 to 255; it never reads the node's current alpha.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

/** Fades the node in, from transparent to opaque. */
public class CCFadeIn extends CCFadeBy {

	public static CCFadeIn action_3(float duration) {
		return new CCFadeIn(duration);
	}

	protected CCFadeIn(float duration) {
		super(duration, 0, 255);
	}
}
