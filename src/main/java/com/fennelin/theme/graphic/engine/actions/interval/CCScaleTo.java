/*
 * Scales a node in a straight line from its scale at start to a fixed end scale.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

import com.fennelin.theme.graphic.engine.nodes.CCNode;

/** Scales the node from its scale at start to the given one. */
public class CCScaleTo extends CCIntervalAction {
	private float startScale;
	private float endScale;

	public static CCScaleTo action(float duration, float scale) {
		CCScaleTo scaleTo = new CCScaleTo(duration);
		scaleTo.endScale = scale;
		return scaleTo;
	}

	protected CCScaleTo(float duration) {
		super(duration);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		// Read at start, so a restart goes from the scale the node has then.
		startScale = target.getScale();
	}

	@Override
	protected void update(float t) {
		// E.g. from scale 1 to 2, t = 0.5 gives 1.5.
		target.setScale(startScale + (endScale - startScale) * t);
	}
}
