/*
 * Runs the whale lock-screen scene. It builds the date/time, fish, unlock-bar, top-bar and
 * optional guide nodes, draws them every frame over a scaled background, and passes system events
 * and touches on to them. The painting order in doDraw sets the layering, and the guide is drawn
 * last so it sits on top. The inherited hasShowGuide flag controls both the guide node and its
 * bottom strip. After release the node fields are null, so no draw or touch calls should follow.
 */
package com.fennelin.ls.theme.whale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.fennelin.ls.theme.whale.nodes.DateTimeNode;
import com.fennelin.ls.theme.whale.nodes.FishNode;
import com.fennelin.ls.theme.whale.nodes.GuideNode;
import com.fennelin.ls.theme.whale.nodes.TopBarNode;
import com.fennelin.ls.theme.whale.nodes.UnlockBarNode;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg;
import com.fennelin.plugin.theme.container.service.impl.Weather;
import com.fennelin.theme.graphic.gl.GDirector;
import com.fennelin.theme.graphic.util.GUtil;

import java.util.List;

public class WhaleDirector extends GDirector {
	private UnlockBarNode unlockBarNode;
	private FishNode fishNode;
	private TopBarNode topBarNode;
	private DateTimeNode dateTimeNode;
	private GuideNode guideNode;

	private Paint guidePaint;
	private Bitmap guideBottomBg;
	private int guideY;
	private Bitmap bg = GUtil.scaleBg(getResource(), R.drawable.whale_theme_bg);

	public WhaleDirector(Context ctx) {
		super(ctx);
		dateTimeNode = new DateTimeNode(ctx);
		fishNode = new FishNode(ctx);
		unlockBarNode = new UnlockBarNode(ctx, this);
		topBarNode = new TopBarNode(ctx, this);
		// The guide node is built only while the guide has not been shown. It takes the unlock
		// bar's position, so the unlock bar must be created first.
		if (!hasShowGuide)
			guideNode = new GuideNode(ctx, unlockBarNode.getPos());
		guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guideBottomBg = getBitmap(R.drawable.whale_guide_bg);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int dstW = dm.widthPixels;
		// Scales the guide strip to the screen width and keeps its aspect ratio: a 540x120 bitmap
		// on a 1080-pixel-wide screen gives 1080*120/540 = 240 pixels high.
		float dstH = 1f * dstW * guideBottomBg.getHeight()
				/ guideBottomBg.getWidth();
		Bitmap src = guideBottomBg;
		guideBottomBg = Bitmap.createScaledBitmap(src, dstW,
				(int) dstH, true);
		// createScaledBitmap can return the source itself when the size already matches, so the
		// source is recycled only when a new bitmap was made.
		if (guideBottomBg != src)
			recycleBitmap(src);
		// Pins the strip to the bottom edge: on a 1920-pixel-high screen the 240-pixel strip is
		// drawn from y = 1680.
		guideY = dm.heightPixels - guideBottomBg.getHeight();
	}

	@Override
	public void onSurfaceCreated(SurfaceView surfaceView) {
	}

	@Override
	public void doDraw(Canvas canvas) {
		canvas.drawBitmap(bg, 0, 0, paint);
		// Each node draws in its own try block, so one failing node does not skip the layers drawn
		// after it.
		try {
			dateTimeNode.doDraw(canvas);
		} catch (Exception e) {

		}
		try {
			fishNode.doDraw(canvas);
		} catch (Exception e) {

		}
		try {
			if (!hasShowGuide)
				canvas.drawBitmap(guideBottomBg, 0, guideY, guidePaint);
		} catch (Exception e) {

		}
		try {
			unlockBarNode.doDraw(canvas);
		} catch (Exception e) {

		}
		try {
			topBarNode.doDraw(canvas);
		} catch (Exception e) {

		}
		try {
			if (!hasShowGuide && guideNode != null)
				guideNode.doDraw(canvas);
		} catch (Exception e) {

		}
	}

	public void onBatteryChange(String degree, boolean charge) {
		if (topBarNode != null)
			topBarNode.onBatteryChange(degree, charge);
	}

	public void missedCall(int count) {
		if (topBarNode != null)
			topBarNode.missedCall(count);
	}

	public void missedMsg(List<LockMissedMsg.MsgBean> msgList) {
		if (topBarNode != null)
			topBarNode.missedMsg(msgList);
	}

	public void onTimeChange() {
		if (dateTimeNode != null)
			dateTimeNode.setDate();
	}

	public void onWeatherChange(Weather weather) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Offers the touch to the guide first, then the top bar, then the unlock bar. The first
		// one that returns true consumes it, and the rest are not asked.
		return (!hasShowGuide && guideNode != null && guideNode.onTouch(event))
				|| topBarNode.onTouch(event) || unlockBarNode.onTouch(event);
	}

	@Override
	public void restoreUnlockBar() {
		if (unlockBarNode != null)
			unlockBarNode.restoreUnlockBar();
	}

	@Override
	public void release() {
		try {
			dateTimeNode.release();
			unlockBarNode.release();
			fishNode.release();
			topBarNode.release();
			if (guideNode != null)
				guideNode.release();
			recycleBitmap(bg);
			recycleBitmap(guideBottomBg);
		} catch (Exception e) {

		} finally {
			// These assignments run in finally, so every node reference and the context are
			// dropped even when a release call throws partway.
			dateTimeNode = null;
			unlockBarNode = null;
			fishNode = null;
			topBarNode = null;
			guideNode = null;
			ctx = null;
			System.gc();
		}
	}
}
