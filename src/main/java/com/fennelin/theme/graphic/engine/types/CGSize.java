/*
 * A mutable width and height, filled from bitmap and text sizes in pixels.
 */
package com.fennelin.theme.graphic.engine.types;

public class CGSize {
	public float width, height;
}
