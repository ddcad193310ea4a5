/*
 * Wraps a base Context and returns the Resources given at construction from getResources, while
 * every other call goes to the base, so code that reads the context's resources or display metrics
 * sees those Resources.
 */
package com.fennelin.theme.graphic.gl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * A context that hands out its own Resources (the full-screen ones) instead of the base's.
 */
public class ContextProxy extends ContextWrapper {

	private Resources res;

	public ContextProxy(Context base, Resources res) {
		super(base);
		// The Resources are kept as given and never replaced, so every getResources call on this
		// proxy returns the same object.
		this.res = res;
	}

	@Override
	public Resources getResources() {
		return res;
	}
}
