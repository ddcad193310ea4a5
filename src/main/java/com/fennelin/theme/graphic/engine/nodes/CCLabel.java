/*
 * A node that draws one line of text in white with the node's alpha. The content size is taken
 * from the text's bounds when the label is made.
 */
package com.fennelin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fennelin.theme.graphic.util.FontUtil;

/** One line of text; the position's y is the text's baseline. */
public class CCLabel extends CCNode {
	/**
	 * Filled once from the text, size and typeface in the constructor and not measured again.
	 */
	protected Rect bounds = new Rect();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;

	/** @param fontName an asset font, or null for the default typeface */
	public CCLabel(Context ctx, String text, String fontName, float fontSize) {
		super(ctx);
		this.text = text;
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		if (fontName != null) {
			paint.setTypeface(FontUtil.getFont(ctx, fontName));
		}
		// The bounds depend on the typeface, so they are measured after it is set.
		paint.getTextBounds(text, 0, text.length(), bounds);
		setContentSize(bounds.width(), bounds.height());
	}

	@Override
	public void doDraw(Canvas canvas) {
		// Alpha is set at every draw, so fades from actions show at once.
		paint.setAlpha(alpha_);
		canvas.drawText(text, transfromer.position_.x, transfromer.position_.y, paint);
	}
}
