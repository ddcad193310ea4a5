/*
 * Base for actions that act once: start clears done, the first step sets it and calls execute, so
 * the action manager drops it after that single step.
 */
package com.fennelin.theme.graphic.engine.actions.instant;

import com.fennelin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.theme.graphic.engine.nodes.CCNode;

/** An action done at its first step. */
public abstract class CCInstantAction extends CCAction {
	private boolean done;

	@Override
	public void start(CCNode target) {
		super.start(target);
		done = false;
	}

	@Override
	public void step(float dt) {
		// Set before execute, so the action counts as done even if execute throws.
		done = true;
		execute();
	}

	protected abstract void execute();

	@Override
	public boolean isDone() {
		return done;
	}
}
