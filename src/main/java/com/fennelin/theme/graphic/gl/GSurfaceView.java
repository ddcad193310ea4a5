/*
 * Runs a separate render thread that, while a surface exists and the view is not paused, locks the
 * holder's canvas, clears it if needed, passes it to the Render and posts it. The UI thread and
 * the render thread share the volatile flags hasSurface, paused and destroyed. surfaceLock makes
 * surfaceDestroyed wait for a frame that is still being drawn. setRender must be called before the
 * surface is created, because surfaceCreated calls the Render at once.
 */
package com.fennelin.theme.graphic.gl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * @ClassName GSurfaceView
 * @Description SurfaceView whose render thread draws frames through Render (which paces them, 60 a
 *              second for GDirector) while not paused, from surface creation to onDestroy.
 */
public class GSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public interface Render {
		void onDrawFrame(Canvas canvas);

		void onSurfaceCreated(SurfaceView surfaceView);
	}

	/**
	 * The idle wait is one frame at roughly 60 frames a second: 1000 / 60 is about 16.7, rounded
	 * down to 16.
	 */
	private static final long FRAME_MS = 16;

	private final boolean isTranslucent;
	private final Object surfaceLock = new Object();
	private Render render;
	private Thread renderThread;
	private volatile boolean hasSurface;
	private volatile boolean paused;
	private volatile boolean destroyed;

	/**
	 * @param zOrderOnTop      setZOrderOnTop
	 * @param formatTransluent the holder's format is PixelFormat.TRANSLUCENT
	 * @param isTranslucent    each frame is cleared to transparent before it is drawn
	 */
	public GSurfaceView(Context ctx, boolean zOrderOnTop, boolean formatTransluent, boolean isTranslucent) {
		super(ctx);
		setZOrderOnTop(zOrderOnTop);
		if (formatTransluent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		this.isTranslucent = isTranslucent;
		getHolder().addCallback(this);
	}

	public void setRender(Render render) {
		this.render = render;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		render.onSurfaceCreated(this);
		// Only one render thread is ever started. A surface created again later is picked up by
		// the same loop through hasSurface, and no thread starts once onDestroy has run.
		if (renderThread == null && !destroyed) {
			renderThread = new Thread(new Runnable() {

				@Override
				public void run() {
					renderLoop();
				}
			}, "GSurfaceView");
			renderThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Waits for a frame in progress, so the surface is never locked after this returns.
		synchronized (surfaceLock) {
			hasSurface = false;
		}
	}

	private void renderLoop() {
		while (!destroyed) {
			// The Render paces the frames it draws (GDirector waits out its frame interval); a frame
			// that is not drawn waits one frame's time here.
			if (paused || !drawFrame()) {
				SystemClock.sleep(FRAME_MS);
			}
		}
	}

	private boolean drawFrame() {
		synchronized (surfaceLock) {
			if (!hasSurface) {
				return false;
			}
			SurfaceHolder holder = getHolder();
			Canvas canvas = holder.lockCanvas();
			// A holder that gives no canvas skips the frame.
			if (canvas == null) {
				return false;
			}
			try {
				if (isTranslucent) {
					// CLEAR mode sets every pixel to transparent, so none of the buffer's earlier
					// contents shows through a translucent frame.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				}
				render.onDrawFrame(canvas);
			} finally {
				// This is in finally so the canvas is unlocked and posted even when onDrawFrame
				// throws; otherwise the next lockCanvas would find it still locked.
				holder.unlockCanvasAndPost(canvas);
			}
			return true;
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	/** Ends the render thread, waiting briefly for the frame in progress. */
	public void onDestroy() {
		// The loop tests this flag between frames, and this flag is what ends the thread.
		// SystemClock.sleep does not end early on interrupt. join gives up after 500 ms, and an
		// interrupt of the caller is swallowed.
		destroyed = true;
		Thread t = renderThread;
		if (t != null) {
			t.interrupt();
			try {
				t.join(500);
			} catch (InterruptedException e) {
			}
		}
	}
}
