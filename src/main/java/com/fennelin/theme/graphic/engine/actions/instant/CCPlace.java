/*
 * An instant action that sets the node's position at its single step; inside a sequence it moves
 * the node at a chosen moment.
 */
package com.fennelin.theme.graphic.engine.actions.instant;

import com.fennelin.theme.graphic.engine.types.CGPoint;

/** Puts the node at a point. */
public class CCPlace extends CCInstantAction {
	private CGPoint position;

	public static CCPlace action(CGPoint position) {
		CCPlace place = new CCPlace();
		place.position = position;
		return place;
	}

	@Override
	protected void execute() {
		// Reads the stored point at execute time, so changing that point before the step changes
		// where the node goes.
		target.setPosition(position.x, position.y);
	}
}
