/*
 * Draws one bitmap from a list of frames, picked by an index the caller sets with setFrame. The
 * frames come either from a range of resource IDs decoded through the inherited getBitmap, or from
 * a list the caller supplies. The sprite takes its content size from the first frame.
 * isRecycleBitmap records who owns the bitmaps: decoded frames are recycled by setFrames and
 * onExit, while a supplied list is never recycled.
 */
package com.fennelin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseBitmapDecoder;
import com.fennelin.theme.graphic.engine.protocols.CCFrameProtocol;
import com.fennelin.theme.graphic.util.debug.LogUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 帧动画
 * 
 */
public class FrameSprite extends CCBaseSprite implements CCFrameProtocol {

	private static final String TAG = FrameSprite.class.getSimpleName();

	/**
	 * Index into frames used by doDraw; it is not range-checked here, so an out-of-range value
	 * throws inside doDraw's try and that frame is not drawn.
	 */
	private int currentFrame;
	List<Bitmap> frames = new ArrayList<Bitmap>();

	private boolean isRecycleBitmap = true;

	public FrameSprite(Context ctx) {
		super(ctx);
	}

	/***
	 * 
	 * @param openRawResourceStart
	 *            图片开始ID
	 * @param openRawResourceEnd
	 *            图片结束ID
	 */
	public FrameSprite(Context ctx, int openRawResourceStart, int openRawResourceEnd, BaseBitmapDecoder bitmapDecoder) {
		super(ctx, bitmapDecoder, null);

		// Both IDs are inclusive: start 10 and end 12 decode three bitmaps. If end is below start
		// the list stays empty and frames.get(0) below throws IndexOutOfBoundsException.
		for (int i = openRawResourceStart; i <= openRawResourceEnd; i++) {
			Bitmap bitmap = getBitmap(i);
			frames.add(bitmap);
			// Logs an estimate at 4 bytes per pixel with integer division: a 100x200 bitmap gives
			// 80000 / 1024 = 78 kB.
			LogUtils.d(TAG, "create " + getClass().getSimpleName() + " " + bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 + "kB");
		}

		Bitmap bitmap = frames.get(0);
		setContentSize(bitmap.getWidth(), bitmap.getHeight());
	}

	public FrameSprite(Context ctx, List<Bitmap> frames) {

		super(ctx);
		this.frames = frames;
		// The caller keeps ownership of these bitmaps and this list, so onExit leaves them alone.
		isRecycleBitmap = false;
		Bitmap bitmap = frames.get(0);
		setContentSize(bitmap.getWidth(), bitmap.getHeight());
	}

	public FrameSprite(Context ctx, int openRawResourceStart, int openRawResourceEnd) {
		this(ctx, openRawResourceStart, openRawResourceEnd, null);
	}

	public void setFrames(int openRawResourceStart, int openRawResourceEnd) {
		// Only frames this sprite decoded are recycled; a caller's bitmaps and list are left alone.
		if (isRecycleBitmap) {
			for (Bitmap bitmap : frames) {
				recycleBitmap(bitmap);
			}
		}
		frames = new ArrayList<Bitmap>();
		for (int i = openRawResourceStart; i <= openRawResourceEnd; i++) {
			Bitmap bitmap = getBitmap(i);
			frames.add(bitmap);
			LogUtils.d(TAG, "create " + getClass().getSimpleName() + " " + bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 + "kB");
		}

		// The frames decoded here are owned by this sprite, so onExit recycles them.
		isRecycleBitmap = true;
		Bitmap bitmap = frames.get(0);
		setContentSize(bitmap.getWidth(), bitmap.getHeight());
	}

	public int getFrame() {
		return currentFrame;
	}

	public void setFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}

	public int getFrameSize() {
		return frames.size();
	}

	/**
	 * Returns -1 when there are no frames.
	 */
	public int getLastFrameIdx() {
		return frames.size() - 1;
	}

	@Override
	public void doDraw(Canvas canvas) {
		try {
			super.doDraw(canvas);
			// Draws the current frame with the inherited matrix and paint, after the base class
			// has done its own drawing.
			canvas.drawBitmap(frames.get(currentFrame), matrix, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		if (isRecycleBitmap) {
			for (Bitmap bitmap : frames) {
				recycleBitmap(bitmap);
			}
			frames.clear();
			// From here on the sprite holds no frames, so it must not be drawn, sized or given new
			// frames again.
			frames = null;
		}
		LogUtils.d(TAG, "onExit " + getClass().getSimpleName());
	}

}
