/*
 * Makes an instant action that calls a method by name on an object when the action manager steps
 * it, usually at the end of a CCSequence. The method is looked up once, when the action is made,
 * and invoked at its step.
 */
package com.fennelin.theme.graphic.engine.actions.instant;

import java.lang.reflect.Method;

/**
 * Calls a public method without arguments, found by its name on the given object. A name that is
 * not found leaves a call that does nothing.
 */
public class CCCallFunc extends CCInstantAction {
	private Object callTarget;
	private Method method;

	public static CCCallFunc action(Object target, String selector) {
		CCCallFunc func = new CCCallFunc();
		func.callTarget = target;
		try {
			// getMethod finds only public methods, including inherited ones, and only those
			// without parameters.
			func.method = target.getClass().getMethod(selector);
			// The method may be public in a class that is not (an inner sprite class).
			func.method.setAccessible(true);
		} catch (Exception e) {
			// A missing method leaves method null, which execute skips.
			e.printStackTrace();
		}
		return func;
	}

	@Override
	protected void execute() {
		try {
			if (method != null) {
				method.invoke(callTarget);
			}
		} catch (Exception e) {
			// Errors raised by the called method are printed and swallowed, so they never end the
			// manager's update.
			e.printStackTrace();
		}
	}
}
