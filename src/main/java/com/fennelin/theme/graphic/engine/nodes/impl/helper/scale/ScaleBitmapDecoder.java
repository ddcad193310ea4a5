/*
 * A bitmap decoder shared by all sprites that decodes a resource and then scales it by
 * ImageUtil.SCALE, creating a new bitmap only when the factor is not 1. The original is recycled
 * once a scaled copy exists, so callers get exactly one bitmap to own.
 */
package com.fennelin.theme.graphic.engine.nodes.impl.helper.scale;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.fennelin.theme.graphic.util.ImageUtil;

/** Decodes bitmap resources scaled by ImageUtil.SCALE, so that they fit the screen as designed. */
public class ScaleBitmapDecoder extends BaseBitmapDecoder {
	private static ScaleBitmapDecoder instance;

	public static synchronized ScaleBitmapDecoder getInstance() {
		if (instance == null) {
			instance = new ScaleBitmapDecoder();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(int resId, Resources res) {
		Bitmap bitmap = super.getBitmap(resId, res);
		// A factor of 1 skips the copy.
		if (ImageUtil.SCALE == 1) {
			return bitmap;
		}
		// At least one pixel per side, e.g. a 3x3 bitmap at 0.1 rounds to 0 and is kept at 1x1.
		int w = Math.max(1, Math.round(bitmap.getWidth() * ImageUtil.SCALE));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ImageUtil.SCALE));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap may return the same bitmap when the size does not change; recycling
		// it then would break the result.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
