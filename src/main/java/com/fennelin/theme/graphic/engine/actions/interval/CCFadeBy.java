/*
 * Changes a node's alpha in a straight line between two fixed values over the action's duration.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

/** Changes the node's alpha from one value (0 to 255) to another. */
public class CCFadeBy extends CCIntervalAction {
	private int fromAlpha;
	private int toAlpha;

	public static CCFadeBy action(float duration, int fromAlpha, int toAlpha) {
		return new CCFadeBy(duration, fromAlpha, toAlpha);
	}

	protected CCFadeBy(float duration, int fromAlpha, int toAlpha) {
		super(duration);
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	protected void update(float t) {
		// Rounded to the nearest int, e.g. from 0 to 255 at t = 0.5 gives round(127.5) = 128.
		target.setAlpha(Math.round(fromAlpha + (toAlpha - fromAlpha) * t));
	}
}
