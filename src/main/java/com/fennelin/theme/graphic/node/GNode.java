/*
 * Base for nodes that draw themselves onto a Canvas and free their resources in release. The
 * context and its display metrics are captured once in the constructor. Bitmaps and sizes are read
 * through whatever ScaleUtil defaults are current at call time, so a decoder set after the node
 * was built still applies to later loads. Touches are ignored unless a subclass overrides onTouch.
 */
package com.fennelin.theme.graphic.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.fennelin.theme.graphic.util.FontUtil;
import com.fennelin.theme.graphic.util.ScaleUtil;

/**
 * A plain node that draws straight onto the director's canvas. Bitmaps and sizes go through the
 * ScaleUtil defaults.
 */
public abstract class GNode {

	protected Context ctx;
	protected DisplayMetrics dm;
	protected Paint paint;

	public GNode(Context ctx) {
		this.ctx = ctx;
		// The metrics come from ctx's Resources, so a context that supplies its own Resources also
		// decides widthPixels here.
		dm = ctx.getResources().getDisplayMetrics();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	protected Bitmap getBitmap(int resId) {
		return ScaleUtil.getDefaultBaseBitmapDecoder().getBitmap(resId, ctx.getResources());
	}

	protected float getDimenSize(float size) {
		return ScaleUtil.getDefaultBaseDimenSize().getDimenSize(dm, size);
	}

	/**
	 * Null and already-recycled bitmaps are skipped, and exceptions are swallowed, so release code
	 * can call this more than once on the same bitmap.
	 */
	protected void recycleBitmap(Bitmap bitmap) {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
		}
	}

	/** The x that centres the bitmap horizontally on the screen. */
	protected float getScreenHCenterX(Bitmap bitmap) {
		// For example, a 720-pixel-wide screen and a 120-pixel-wide bitmap give (720 - 120) / 2 =
		// 300. A bitmap wider than the screen gives a negative x.
		return (dm.widthPixels - bitmap.getWidth()) / 2f;
	}

	/** Puts the bounds of text, measured with paint, into bounds. */
	protected void measureTxt(String text, Rect bounds, Paint paint) {
		// getTextBounds measures from the text origin on the baseline, so bounds.top is usually
		// negative.
		paint.getTextBounds(text, 0, text.length(), bounds);
	}

	/** A typeface from assets; throws when the asset is missing. */
	protected Typeface createFont(String name) {
		return FontUtil.getFont(ctx, name);
	}

	public abstract void doDraw(Canvas canvas);

	public abstract void release();

	public boolean onTouch(MotionEvent event) {
		// Returning false reports the event as not consumed.
		return false;
	}
}
