/*
 * Base for actions with a duration: step adds up the elapsed seconds and hands subclasses the
 * fraction passed, capped at 1. Start resets the time, so a restarted action runs again from 0.
 */
package com.fennelin.theme.graphic.engine.actions.interval;

import com.fennelin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.theme.graphic.engine.nodes.CCNode;

/** An action that lasts a given time and shows its progress through update(0..1). */
public abstract class CCIntervalAction extends CCAction {
	protected float duration;
	private float elapsed;

	protected CCIntervalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		// E.g. duration 0.5 and steps of 0.016 give t = 0.032, 0.064 and so on until 1; a zero
		// duration gives t = 1 at the first step.
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	@Override
	public boolean isDone() {
		// With a zero duration this is true even before the first step.
		return elapsed >= duration;
	}

	/** @param t the part of the duration that has passed, 0 to 1 */
	protected abstract void update(float t);
}
