/*
 * Keeps the running actions of each node and advances them from the scheduler. The shared manager
 * registers itself with the shared scheduler when it is first made, and its update steps every
 * action of each target that is not paused. Actions are added with start called at once, so values
 * read at start come from the time of runAction, not from the first step. Every method locks the
 * manager, so adding, removing, resuming and stepping never overlap.
 */
package com.fennelin.theme.graphic.engine.actions;

import com.fennelin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.theme.graphic.engine.nodes.CCNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the running actions of every node and steps them at each scheduler tick. Steps run under
 * the manager's lock, so that actions stopped from another thread are never stepped again; an
 * action may stop or start actions from inside its own step.
 */
public class CCActionManager implements CCScheduler.UpdateCallback {
	/**
	 * Made by sharedManager and dropped by purgeSharedManager; a manager made after a purge
	 * registers with the scheduler anew.
	 */
	private static CCActionManager _sharedManager;

	/**
	 * Insertion order decides which node's actions step first in each update.
	 */
	private final Map<CCNode, List<CCAction>> targets = new LinkedHashMap<CCNode, List<CCAction>>();
	// Targets whose actions wait until resumeTarget (a node's first draw).
	private final Set<CCNode> paused = new HashSet<CCNode>();

	public static synchronized CCActionManager sharedManager() {
		if (_sharedManager == null) {
			_sharedManager = new CCActionManager();
			CCScheduler.sharedScheduler().scheduleUpdate(_sharedManager);
		}
		return _sharedManager;
	}

	public static synchronized void purgeSharedManager() {
		if (_sharedManager != null) {
			CCScheduler.sharedScheduler().unscheduleUpdate(_sharedManager);
			_sharedManager = null;
		}
	}

	/**
	 * A target added once as paused stays paused until resumeTarget, even if later actions are
	 * added with paused false.
	 */
	public synchronized void addAction(CCAction action, CCNode target, boolean paused) {
		List<CCAction> actions = targets.get(target);
		if (actions == null) {
			actions = new ArrayList<CCAction>();
			targets.put(target, actions);
		}
		actions.add(action);
		if (paused) {
			this.paused.add(target);
		}
		// Started at once even when paused, so a move or scale takes its starting value from the
		// node as it is now.
		action.start(target);
	}

	public synchronized void resumeTarget(CCNode target) {
		paused.remove(target);
	}

	public synchronized void removeAllActions(CCNode target) {
		targets.remove(target);
		paused.remove(target);
	}

	@Override
	public synchronized void update(float dt) {
		// A step may change the map (a called method stops its node's actions), so the steps go
		// over a copy and skip what was removed meanwhile.
		for (Map.Entry<CCNode, List<CCAction>> entry : new ArrayList<Map.Entry<CCNode, List<CCAction>>>(targets.entrySet())) {
			CCNode target = entry.getKey();
			if (paused.contains(target)) {
				continue;
			}
			for (CCAction action : new ArrayList<CCAction>(entry.getValue())) {
				List<CCAction> running = targets.get(target);
				// Skips an action that an earlier step in this update removed, e.g. through
				// stopAllActions from a CCCallFunc.
				if (running == null || !running.contains(action)) {
					continue;
				}
				action.step(dt);
				if (action.isDone()) {
					running.remove(action);
					// If a step replaced the target's list (all actions removed, then a new one
					// run), the map holds a new list; only the old list is emptied and the new
					// entry stays.
					if (running.isEmpty() && targets.get(target) == running) {
						targets.remove(target);
					}
				}
			}
		}
	}
}
