/*
 * Fills the node's rectangle with one solid color: it starts at the transformer position and
 * defaults to the display's full pixel size.
 */
package com.fennelin.theme.graphic.engine.nodes.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.fennelin.theme.graphic.engine.nodes.CCNode;

public class CCColorSprite extends CCNode {

	private int color;

	public CCColorSprite(Context ctx, int color) {
		super(ctx);
		this.color = color;
		setContentSize(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public void doDraw(Canvas canvas) {
		super.doDraw(canvas);

		float x = transfromer.position_.x;
		float y = transfromer.position_.y;
		RectF rectF = new RectF(x, y, contentSize_.width + x, contentSize_.height + y);

		// save/restore keeps the clip from limiting anything drawn on this canvas afterwards.
		canvas.save();
		canvas.clipRect(rectF);
		canvas.drawColor(color);
		canvas.restore();
	}

}
