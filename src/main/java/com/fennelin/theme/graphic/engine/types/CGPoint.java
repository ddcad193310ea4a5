/*
 * A mutable point in screen pixels, made through ccp; CCNode hands out copies so that changing one
 * never moves a node.
 */
package com.fennelin.theme.graphic.engine.types;

/** A point; x grows to the right, y downwards. */
public class CGPoint {
	public float x, y;

	public static CGPoint ccp(float x, float y) {
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}
}
