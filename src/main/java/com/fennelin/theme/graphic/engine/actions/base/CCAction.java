/*
 * Base of all actions: start binds the action to its node and resets it, step advances it by the
 * elapsed seconds, and the action manager drops it once isDone is true.
 */
package com.fennelin.theme.graphic.engine.actions.base;

import com.fennelin.theme.graphic.engine.nodes.CCNode;

/**
 * Something done to a node over the scheduler's ticks. start may be called again to run the same
 * action once more.
 */
public abstract class CCAction {
	protected CCNode target;

	public void start(CCNode target) {
		// Subclasses override start to reset their state, and must call this first so target is
		// set.
		this.target = target;
	}

	/** Advances the action by dt seconds. */
	public abstract void step(float dt);

	public abstract boolean isDone();
}
