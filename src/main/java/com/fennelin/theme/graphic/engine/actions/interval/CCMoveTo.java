/*
 * Moves a node in a straight line from where it is at start by delta. When an end point is given,
 * start works out delta from the node's position at that moment.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

import com.fennelin.theme.graphic.engine.nodes.CCNode;
import com.fennelin.theme.graphic.engine.types.CGPoint;

/** Moves the node from its position at start to a point. */
public class CCMoveTo extends CCIntervalAction {
	private CGPoint startPosition;
	protected CGPoint delta;
	private CGPoint endPosition;

	public static CCMoveTo action(float duration, CGPoint position) {
		CCMoveTo moveTo = new CCMoveTo(duration);
		moveTo.endPosition = position;
		return moveTo;
	}

	protected CCMoveTo(float duration) {
		super(duration);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		// getPosition returns a copy, so this start point stays fixed while update moves the node.
		startPosition = target.getPosition();
		if (endPosition != null) {
			// E.g. at (100, 200) moving to (300, 200) gives delta (200, 0), so t = 0.25 puts the
			// node at (150, 200); a second run from the end point gets delta (0, 0).
			delta = CGPoint.ccp(endPosition.x - startPosition.x, endPosition.y - startPosition.y);
		}
	}

	@Override
	protected void update(float t) {
		target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
	}
}
