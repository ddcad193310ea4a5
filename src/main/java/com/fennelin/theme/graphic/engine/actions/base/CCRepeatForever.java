/*
 * Wraps one action and restarts it on its node whenever it ends, never reporting done, so the
 * action manager keeps it until the node's actions are removed.
 */
package com.fennelin.theme.graphic.engine.actions.base;

import com.fennelin.theme.graphic.engine.nodes.CCNode;

/** Starts its action again each time it ends, until the node's actions are stopped. */
public class CCRepeatForever extends CCAction {
	private CCAction other;

	public static CCRepeatForever action(CCAction action) {
		CCRepeatForever repeat = new CCRepeatForever();
		repeat.other = action;
		return repeat;
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		// The inner action is started together with the wrapper, so it runs from the first step.
		other.start(target);
	}

	@Override
	public void step(float dt) {
		other.step(dt);
		if (other.isDone()) {
			// Restarted within the same step, so a one-second action restarts after the step that
			// reaches one second; the time past its end is not carried into the new run.
			other.start(target);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
