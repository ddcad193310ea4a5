/*
 * Base for nodes drawn from bitmaps: it decodes resources through a bitmap decoder and, at each
 * draw, turns position, scale and alpha into a matrix and a paint. The matrix scales about the
 * centre of the content and then moves it to the position, which gives the same rectangle as
 * CCNode.getBoundingBox. Subclasses draw their bitmaps with matrix and paint after calling
 * super.doDraw.
 */
package com.fennelin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseBitmapDecoder;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseDimenSize;
import com.fennelin.theme.graphic.util.ScaleUtil;

/**
 * A node drawn from bitmaps. doDraw only sets {@link #matrix} and {@link #paint} from the node's
 * position, scale and alpha: subclasses draw their bitmap with them after super.doDraw.
 */
public class CCBaseSprite extends CCNode {
	protected Matrix matrix = new Matrix();
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Set once in the constructor, never null afterwards; all bitmaps of this sprite are decoded
	 * through it.
	 */
	private BaseBitmapDecoder bitmapDecoder;

	public CCBaseSprite(Context ctx) {
		this(ctx, null, null);
	}

	/**
	 * A null decoder means the ScaleUtil default. A sprite takes its size from its bitmaps, so it
	 * keeps no dimen size.
	 */
	public CCBaseSprite(Context ctx, BaseBitmapDecoder bitmapDecoder, BaseDimenSize dimenSize) {
		super(ctx);
		this.bitmapDecoder = bitmapDecoder != null ? bitmapDecoder : ScaleUtil.getDefaultBaseBitmapDecoder();
	}

	protected Bitmap getBitmap(int resId) {
		return bitmapDecoder.getBitmap(resId, ctx.getResources());
	}

	protected void recycleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so this may be called more than once.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void doDraw(Canvas canvas) {
		float s = transfromer.scale_;
		// E.g. content 100x50 at scale 2 scales about (50, 25), so after the move to (10, 20) the
		// bitmap covers -40..160 by -5..95.
		matrix.setScale(s, s, contentSize_.width / 2, contentSize_.height / 2);
		matrix.postTranslate(transfromer.position_.x, transfromer.position_.y);
		paint.setAlpha(alpha_);
	}
}
