/*
 * Turns a size in design units into pixels by delegating to StandardUI.getDP for the given screen
 * metrics.
 */
package com.fennelin.theme.graphic.engine.nodes.impl.helper.scale;

import android.util.DisplayMetrics;

import com.fennelin.theme.graphic.util.StandardUI;

/** Turns a size in design units into pixels. */
public class BaseDimenSize {

	public float getDimenSize(DisplayMetrics dm, float size) {
		return StandardUI.getDP(dm, size);
	}
}
