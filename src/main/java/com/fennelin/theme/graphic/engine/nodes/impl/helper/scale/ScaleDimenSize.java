/*
 * Converts design units to pixels as BaseDimenSize does and then applies the same ImageUtil.SCALE
 * factor as ScaleBitmapDecoder, so sizes match the scaled bitmaps.
 */
package com.fennelin.theme.graphic.engine.nodes.impl.helper.scale;

import android.util.DisplayMetrics;

import com.fennelin.theme.graphic.util.ImageUtil;

/** Design units to pixels, scaled by ImageUtil.SCALE like ScaleBitmapDecoder's bitmaps. */
public class ScaleDimenSize extends BaseDimenSize {

	@Override
	public float getDimenSize(DisplayMetrics dm, float size) {
		return super.getDimenSize(dm, size) * ImageUtil.SCALE;
	}
}
