/*
 * The default bitmap decoder: it returns a resource as BitmapFactory decodes it, with no further
 * scaling.
 */
package com.fennelin.theme.graphic.engine.nodes.impl.helper.scale;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes bitmap resources as they are. */
public class BaseBitmapDecoder {

	public Bitmap getBitmap(int resId, Resources res) {
		return BitmapFactory.decodeResource(res, resId);
	}
}
