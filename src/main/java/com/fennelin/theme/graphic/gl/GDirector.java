/*
 * Runs a frame loop on a GSurfaceView. The view calls onDrawFrame, which measures elapsed time,
 * ticks the shared CCScheduler with it unless paused, calls the subclass doDraw, optionally
 * overlays an FPS readout, then sleeps toward the target interval, which defaults to 1/60 s.
 * Pausing stops the scheduler ticks and drops the target to 4 frames per second; resuming restores
 * the saved interval and resets the clock so the paused gap is not counted as dt. Touches reach
 * onTouch only while the surface view exists. onDestroy destroys the view, purges the shared
 * action manager and scheduler, then runs Director's teardown.
 */
package com.fennelin.theme.graphic.gl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.theme.graphic.engine.actions.CCActionManager;
import com.fennelin.theme.graphic.engine.actions.CCScheduler;
import com.fennelin.theme.graphic.engine.utils.javolution.TextBuilder;

/**
 * @ClassName GDirector
 * @Description  控制导演  通过surfaceView来绘制
 */
public abstract class GDirector extends Director implements GSurfaceView.Render, View.OnTouchListener {

	public GDirector(Context ctx) {
		this(ctx, 0);
	}

	/**
	 * Seconds summed since the last FPS readout update.
	 */
	private float accumDt_;

	private double animationInterval_;

	/**
	 * Holds the interval in use before a pause, so onResume can put it back.
	 */
	private double oldAnimationInterval_;

	// Paint
	protected Paint paint;

	/**
	 * @param zOrderOnTop
	 * @see surfaceView setZOrderOnTop(boolean onTop)  设置surfaceview显示在Activity之上
	 * @param formatTransluent
	 * @see surfaceView getHolder().setFormat(PixelFormat.TRANSLUCENT) 设置surfaceview半透明
	 */
	@Deprecated
	public GDirector(Context ctx, boolean zOrderOnTop, boolean formatTransluent) {
		this(ctx, (formatTransluent ? FLAG_FORMA_TTRANSLUENT : 0) | (zOrderOnTop ? FLAG_ZORDERON_TOP : 0));
	}

	public GDirector(Context ctx, int flag) {
		super(ctx, flag);

		// Decodes the flag bits: flag 6 gives zOrderOnTop false, formatTransluent true and
		// isTranslucent false.
		boolean zOrderOnTop = (flag & FLAG_ZORDERON_TOP) != 0;
		boolean formatTransluent = (flag & FLAG_FORMA_TTRANSLUENT) != 0;
		boolean isTranslucent = (flag & FLAG_TRANSLUENT) != 0;

		// paint
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setFilterBitmap(true);

		// frame interval
		animationInterval_ = 1 / kDefaultFPS;
		oldAnimationInterval_ = animationInterval_;

		displayFPS = false;
		frames_ = 0;
		// The first frame has no frame before it to measure dt from.
		nextDeltaTimeZero_ = true;
		surfaceView = new GSurfaceView(ctx, zOrderOnTop, formatTransluent, isTranslucent);

		attachInView(surfaceView);

	}

	private static final double kDefaultFPS = 60.0;

	private float dt;

	private float frameRate_;

	protected GSurfaceView surfaceView;

	private boolean nextDeltaTimeZero_; // pause后不计算dt

	private boolean isPaused; // 是否暂停GameLoop

	private long lastUpdate_;

	private Paint fpsPaint;
	private boolean displayFPS;

	private int frames_;

	@SuppressLint("ClickableViewAccessibility")
	public void attachInView(GSurfaceView v) {
		this.surfaceView = v;
		this.surfaceView.setRender(this);
		this.surfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Once onDestroy has nulled surfaceView, touches are consumed with true and never
				// reach the subclass.
				return surfaceView == null ? true : GDirector.this.onTouch(v, event);
			}
		});
	}

	public abstract void doDraw(Canvas canvas);

	@Override
	public void onDrawFrame(Canvas canvas) {
		calculateDeltaTime();

		if (!isPaused) {
			// While paused, actions and scheduled callbacks are frozen, but doDraw still runs at
			// the slower pause interval.
			CCScheduler.sharedScheduler().tick(dt);
		}

		doDraw(canvas);

		if (displayFPS) {
			showFPS(canvas);
		}
		waitForFPS();
	}

	private TextBuilder fpsBuilder = new TextBuilder();

	private double sleepInterval = 0;

	private void waitForFPS() {
		// dt is the time since the previous frame's start, including its sleep. Any shortfall
		// below the interval is added to sleepInterval. With a 1/60 s interval, the first frame
		// has dt 0, adds about 0.0167 and sleeps 16 ms. A later frame with dt 0.02 resets
		// sleepInterval to 0 and does not sleep.
		if (animationInterval_ >= dt) {
			sleepInterval += animationInterval_ - dt;
			SystemClock.sleep((long) (sleepInterval * 1000));
		} else {
			sleepInterval = 0;
		}
	}

	private void calculateDeltaTime() {
		long now = System.currentTimeMillis();

		if (nextDeltaTimeZero_) {
			// The first frame after construction, or after setNextDeltaTimeZero(true), gets dt 0.
			dt = 0;
			nextDeltaTimeZero_ = false;
		} else {
			dt = (now - lastUpdate_) * 0.001f;
			// currentTimeMillis is wall-clock time and can step backwards; a negative gap is
			// clamped to 0.
			dt = Math.max(0, dt);
		}
		lastUpdate_ = now;
	}

	private void showFPS(Canvas canvas) {
		if (fpsPaint == null) {
			fpsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fpsPaint.setDither(true);
			fpsPaint.setTextSize(getDimenSize(30));
			fpsPaint.setColor(Color.RED);
		}
		fpsPaint.setTextSize(getDimenSize(30));
		frames_++;
		accumDt_ += dt;
		// The rate is recomputed about every 0.1 s: 7 frames over 0.116 s give 60.34, shown as
		// "60.3" (whole part, then the first decimal digit truncated).
		if (accumDt_ > 0.1f) {
			frameRate_ = frames_ / accumDt_;
			frames_ = 0;
			accumDt_ = 0.0f;
			int intFps = (int) frameRate_;
			int fps = (int) ((frameRate_ - intFps) * 10);

			fpsBuilder.reset();
			fpsBuilder.append(intFps);
			fpsBuilder.append('.');
			fpsBuilder.append(fps);
		}

		// Draws the last computed text near the bottom-left; it is empty until the first update.
		canvas.drawText(fpsBuilder.toString(), getDimenSize(15), surfaceView.getHeight() - getDimenSize(30), fpsPaint);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (surfaceView != null) {
			surfaceView.onPause();
		}
		// The guard stops a second onPause from overwriting the saved interval with the 0.25 s
		// pause interval.
		if (!isPaused) {
			isPaused = true;
			oldAnimationInterval_ = animationInterval_;
			// when paused, run only 4 frames per second
			setAnimationInterval(1 / 4.0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (surfaceView != null) {
			surfaceView.onResume();
		}
		if (isPaused) {
			isPaused = false;
			setAnimationInterval(oldAnimationInterval_);
			// Resetting lastUpdate_ keeps the paused time out of the next frame's dt.
			lastUpdate_ = System.currentTimeMillis();
			dt = 0;
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (surfaceView != null) {
				surfaceView.onDestroy();
			}
			surfaceView = null;
		} catch (Exception e) {}
		try {
			CCActionManager.purgeSharedManager();
			CCScheduler.purgeSharedScheduler();
		} catch (Exception e) {
		}

		try {
			Thread.sleep(50);
			// Director's teardown calls release and clears the context; exceptions from it are
			// ignored.
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Subclasses may override this to hand the host a container around the surface instead.
	 */
	public View getPluginView() {
		return surfaceView;
	}

	// getter && setter
	public boolean getNextDeltaTimeZero() {
		return nextDeltaTimeZero_;
	}

	public void setNextDeltaTimeZero(boolean dtz) {
		nextDeltaTimeZero_ = dtz;
	}

	// frame

	public double getAnimationInterval() {
		return animationInterval_;
	}

	public void setAnimationInterval(double animationInterval) {
		animationInterval_ = animationInterval;
	}

	public void setDisplayFPS(boolean isDisplayFPS) {
		displayFPS = isDisplayFPS;
	}

}
