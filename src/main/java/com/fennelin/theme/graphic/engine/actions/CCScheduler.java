/*
 * A single shared clock that, at each tick, calls every update callback scheduled with it in the
 * order they were added. The action manager schedules itself here; the caller of tick passes the
 * seconds since the previous tick.
 */
package com.fennelin.theme.graphic.engine.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The engine's clock: each tick runs the updates scheduled with it. */
public class CCScheduler {

	/** Something run at every tick. */
	public interface UpdateCallback {
		void update(float dt);
	}

	private static CCScheduler _sharedScheduler;

	/**
	 * Copy-on-write, so a callback may schedule or unschedule callbacks during a tick without
	 * breaking the loop; the current tick goes on over the list as it was when the tick began.
	 */
	private final List<UpdateCallback> updates = new CopyOnWriteArrayList<UpdateCallback>();

	public static synchronized CCScheduler sharedScheduler() {
		if (_sharedScheduler == null) {
			_sharedScheduler = new CCScheduler();
		}
		return _sharedScheduler;
	}

	public static synchronized void purgeSharedScheduler() {
		// Only drops the shared reference; callbacks stay on the old scheduler, and the next
		// sharedScheduler call makes an empty one.
		_sharedScheduler = null;
	}

	public void scheduleUpdate(UpdateCallback callback) {
		updates.add(callback);
	}

	public void unscheduleUpdate(UpdateCallback callback) {
		updates.remove(callback);
	}

	/** @param dt seconds since the last tick */
	public void tick(float dt) {
		for (UpdateCallback callback : updates) {
			callback.update(dt);
		}
	}
}
