/*
 * Runs all its actions on the same node at once, stepping each with the same dt until it ends, and
 * reports done when every one has ended.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

import com.fennelin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.theme.graphic.engine.nodes.CCNode;

/** Runs its actions together, until the last of them ends. */
public class CCSpawn extends CCAction {
	private CCAction[] actions;

	public static CCSpawn actions(CCAction... actions) {
		CCSpawn spawn = new CCSpawn();
		spawn.actions = actions;
		return spawn;
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		for (CCAction action : actions) {
			action.start(target);
		}
	}

	@Override
	public void step(float dt) {
		for (CCAction action : actions) {
			// An action that has ended is not stepped again, so a short move holds its end value
			// while longer actions go on.
			if (!action.isDone()) {
				action.step(dt);
			}
		}
	}

	@Override
	public boolean isDone() {
		for (CCAction action : actions) {
			if (!action.isDone()) {
				return false;
			}
		}
		// Also true when there are no actions.
		return true;
	}
}
