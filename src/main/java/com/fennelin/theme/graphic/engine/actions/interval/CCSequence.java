/*
 * Runs its actions one after another on the same node. Only the current action is stepped; when it
 * ends, the next is started in the same step and gets its first step at the next tick, so each
 * action after the first takes at least one extra tick.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

import com.fennelin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.theme.graphic.engine.nodes.CCNode;

/** Runs its actions one after another; each starts at the step after the one before it ends. */
public class CCSequence extends CCAction {
	private CCAction[] actions;
	/**
	 * Index of the running action; it never passes the last index.
	 */
	private int current;

	public static CCSequence actions(CCAction... actions) {
		CCSequence sequence = new CCSequence();
		sequence.actions = actions;
		return sequence;
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		current = 0;
		// Only the first action is started here; each later one starts when the one before it
		// ends, so it reads the node's values as they are then.
		actions[0].start(target);
	}

	@Override
	public void step(float dt) {
		CCAction action = actions[current];
		action.step(dt);
		if (action.isDone() && current < actions.length - 1) {
			current++;
			actions[current].start(target);
		}
	}

	@Override
	public boolean isDone() {
		// Done only when the last action has ended, so ending an earlier one never ends the
		// sequence.
		return current == actions.length - 1 && actions[current].isDone();
	}
}
