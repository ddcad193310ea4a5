/*
 * A sprite of one bitmap resource, decoded when it is made, with its content size taken from the
 * decoded bitmap. It keeps a start position to go back to, and recycles its bitmap when released.
 */
package com.fennelin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennelin.theme.graphic.engine.types.CGPoint;

/** A sprite of one bitmap resource; subclasses draw {@link #bitmap} with matrix and paint. */
public class CCSprite extends CCBaseSprite {
	protected Bitmap bitmap;
	protected CGPoint startPosition_ = new CGPoint();

	public CCSprite(Context ctx, int resId) {
		super(ctx);
		bitmap = getBitmap(resId);
		// The size is taken after decoding, so it includes any scaling the decoder applied.
		setContentSize(bitmap.getWidth(), bitmap.getHeight());
	}

	/** Moves the sprite there and remembers the place for resetPosition. */
	public void setStartPosition(float x, float y) {
		startPosition_.x = x;
		startPosition_.y = y;
		setPosition(x, y);
	}

	public void resetPosition() {
		setPosition(startPosition_.x, startPosition_.y);
	}

	@Override
	public void release() {
		super.release();
		// Recycled after super.release has stopped the node's actions, so nothing steps the sprite
		// once its bitmap is gone.
		recycleBitmap(bitmap);
	}
}
