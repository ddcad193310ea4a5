/*
 * A CCMoveTo whose offset is set when it is made instead of being worked out from an end point at
 * start.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

import com.fennelin.theme.graphic.engine.types.CGPoint;

/** Moves the node by an offset from its position at start. */
public class CCMoveBy extends CCMoveTo {

	public static CCMoveBy action_3(float duration, CGPoint delta) {
		CCMoveBy moveBy = new CCMoveBy(duration);
		// endPosition stays null, so CCMoveTo.start keeps this delta; repeated runs each move the
		// node on by the same offset from where it is.
		moveBy.delta = delta;
		return moveBy;
	}

	protected CCMoveBy(float duration) {
		super(duration);
	}

	/** The same move backwards. */
	public CCMoveBy reverse() {
		// Same duration and negated offset, e.g. (0, -40) becomes (0, 40), so running a move and
		// then its reverse brings the node back.
		return action_3(duration, CGPoint.ccp(-delta.x, -delta.y));
	}
}
