/*
 * Robolectric tests of the directors that host a theme. They cover the animation clock over pause,
 * resume and destroy, how host requests reach the callback, per-theme passwords, the frame-rate
 * readout, full-screen metrics with immersive flags, and the scaling director's drawing, touch
 * routing, missed counts and guide hiding. They also cover where the layout director places its
 * surface and the caller tags added by debug logging. Tests without the whale host use
 * Robolectric's default 320-pixel-wide device.
 */
package com.fennelin.theme.graphic.gl;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ls.theme.whale.R;
import com.fennelin.ls.theme.whale.WhaleDirector;
import com.fennelin.ls.theme.whale.example.HostActivity;
import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg.MsgBean;
import com.fennelin.plugin.theme.container.service.impl.Weather;
import com.fennelin.theme.graphic.engine.actions.CCActionManager;
import com.fennelin.theme.graphic.engine.actions.CCScheduler;
import com.fennelin.theme.graphic.engine.actions.interval.CCMoveBy;
import com.fennelin.theme.graphic.engine.nodes.CCNode;
import com.fennelin.theme.graphic.engine.nodes.CCSprite;
import com.fennelin.theme.graphic.engine.nodes.impl.CCColorSprite;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseBitmapDecoder;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseDimenSize;
import com.fennelin.theme.graphic.engine.types.CGPoint;
import com.fennelin.theme.graphic.util.ImageUtil;
import com.fennelin.theme.graphic.util.LockSPUtil;
import com.fennelin.theme.graphic.util.ScaleUtil;
import com.fennelin.theme.graphic.util.debug.LogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectorTest {

	/** A theme author's full-screen theme (BaseScaleDirector's default flags). */
	static class Theme extends BaseScaleDirector {
		Theme(Context c) { super(c); }
		public void restoreUnlockBar() {}
		public void onBatteryChange(String d, boolean c) {}
		public void onTimeChange() {}
		public void onWeatherChange(Weather w) {}
	}

	static class LayoutTheme extends GSurfaceLayoutDirector {
		/**
		 * getLayoutId returns the framework's activity_list_item layout, whose LinearLayout holds
		 * an icon view and a text1 view.
		 */
		LayoutTheme(Context c) { super(c); }
		public int getLayoutId() { return android.R.layout.activity_list_item; }
		public void restoreUnlockBar() {}
		public void onBatteryChange(String d, boolean c) {}
		public void onTimeChange() {}
		public void onWeatherChange(Weather w) {}
	}

	/** A 10x10 coloured node at (x, 0) that takes the touches inside it. */
	static class Probe extends CCColorSprite {
		int touches;
		/**
		 * The probe takes a touch only inside its 10x10 box. ++touches > 0 is always true, so the
		 * method counts the touch and accepts it.
		 */
		Probe(Context c, int color, float x) { super(c, color); setContentSize(10, 10); setPosition(x, 0); }
		@Override public boolean onTouch(MotionEvent e) { return getBoundingBox().contains(e.getX(), e.getY()) && ++touches > 0; }
	}

	@Before
	public void reset() {
		ScaleUtil.setDefaultBaseBitmapDecoder(new BaseBitmapDecoder());
		ScaleUtil.setDefaultBaseDimenSize(new BaseDimenSize());
		ImageUtil.SCALE = 1;
		CCActionManager.purgeSharedManager();
		CCScheduler.purgeSharedScheduler();
		LogUtils.DEBUG = false;
	}

	@After
	public void restoreDebug() {
		LogUtils.DEBUG = false;
	}

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void lifecycleSlowsAndStopsTheClockWhilePausedAndReleasesOnDestroy() throws Exception {
		ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
		WhaleDirector d = host.get().director;
		Canvas c = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		// The probe is not part of the director's scene. visit starts its action, and the
		// director's frames drive the shared scheduler.
		CCNode probe = new CCNode(host.get());
		probe.runAction(CCMoveBy.action_3(1, CGPoint.ccp(1000, 0))); // 1 unit per ms
		probe.visit(c);
		d.onDrawFrame(c);
		assertEquals("the first frame's dt is 0", 0, probe.getPosition().x, 0);

		// Pausing slows the animation to 0.25 s per frame. A frame drawn 100 ms later still moves
		// nothing, so the clock is stopped.
		host.pause();
		assertEquals(0.25, d.getAnimationInterval(), 1e-9);
		Thread.sleep(100);
		d.onDrawFrame(c);
		assertEquals(0, probe.getPosition().x, 0);

		// The host stays paused for about 400 ms in total before resuming.
		Thread.sleep(300);
		host.resume();
		assertEquals(1 / 60.0, d.getAnimationInterval(), 1e-9);
		// If the paused time were counted, the probe would have moved at least 400 units; fewer
		// than 150 shows that time was skipped.
		d.onDrawFrame(c);
		assertTrue("paused time counted: " + probe.getPosition().x, probe.getPosition().x < 150);
		// Another 20 ms moves the probe at least 20 units, so the clock runs again after resume.
		Thread.sleep(20);
		d.onDrawFrame(c);
		assertTrue("no move after resume", probe.getPosition().x >= 20);

		CCActionManager manager = CCActionManager.sharedManager();
		Bitmap bg = (Bitmap) field(d, "bg");
		// Destroying the host replaces the shared action manager, clears the plugin view, recycles
		// the background and drops the fish node.
		host.pause().stop().destroy();
		assertNotSame(manager, CCActionManager.sharedManager());
		assertNull(d.getPluginView());
		assertTrue(bg.isRecycled());
		assertNull(field(d, "fishNode"));
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void hostRequestsReachTheCallbackOnlyWhenThereIsOne() {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		WhaleDirector d = host.director;
		// Each request is recorded in order with its arguments, and requestBlurBitmap returns
		// whatever the host returns, here the same bitmap.
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		d.startAct(StartActRequest.OPEN_SMS);
		d.startAct(StartActRequest.OPEN_PHONEHISTORY, "x");
		assertSame(b, d.requestBlurBitmap("whale", b));
		d.switchLockImg(new LockImgEntity());
		List<String> asked = Arrays.asList("requestStartAct OPEN_SMS []", "requestStartAct OPEN_PHONEHISTORY [x]",
				"requestBlurBitmap whale", "switchLockImg");
		assertEquals(asked, host.requests);

		// Without a callback, nothing is recorded and requestBlurBitmap returns null.
		d.setCallBack(null);
		d.startAct(StartActRequest.OPEN_SMS);
		assertNull(d.requestBlurBitmap("whale", b));
		d.switchLockImg(new LockImgEntity());
		assertEquals(asked, host.requests);
	}

	@Test
	public void themePasswordIsKeptPerTheme() {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		WhaleDirector whale = host.director;
		// The two directors store their passwords apart, so each only ever reads back its own.
		Theme other = new Theme(host);
		whale.saveThemePasswd("1234");
		assertEquals("1234", whale.getThemePasswd());
		assertNull(other.getThemePasswd());
		other.saveThemePasswd("abcd");
		whale.saveThemePasswd("5678");
		assertEquals("abcd", other.getThemePasswd());
		assertEquals("5678", whale.getThemePasswd());
	}

	@Test
	public void displayFpsDrawsRedRateInBottomLeftCorner() throws Exception {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		View view = host.director.getPluginView();
		// The view must be laid out at full height to size the bitmap.
		assertEquals("surface view not laid out", host.getResources().getDisplayMetrics().heightPixels, view.getHeight());
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screen);
		// With the readout off, no red pixels appear in the bottom-left region.
		for (int i = 0; i < 3; i++) host.director.onDrawFrame(c);
		assertEquals(0, redInBottomLeft(screen));
		host.director.setDisplayFPS(true);
		// Eight frames about 17 ms apart take roughly 136 ms, which is more than the 0.1 s the
		// readout needs.
		for (int i = 0; i < 8; i++) { // the readout shows once more than 0.1 s has passed
			Thread.sleep(17);
			host.director.onDrawFrame(c);
		}
		assertTrue(redInBottomLeft(screen) > 20);
	}

	private static int redInBottomLeft(Bitmap b) {
		int n = 0;
		// The region scanned is the left quarter of the width and the bottom tenth of the height.
		// A pixel counts as red when red is above 150 and both green and blue are below 90.
		for (int x = 0; x < b.getWidth() / 4; x++)
			for (int y = b.getHeight() * 9 / 10; y < b.getHeight(); y++) {
				int p = b.getPixel(x, y);
				if (Color.red(p) > 150 && Color.green(p) < 90 && Color.blue(p) < 90) n++;
			}
		return n;
	}

	@Test
	public void fullScreenThemeUsesWholeDisplayAndImmersiveFlags() {
		Activity a = activity();
		assertEquals(1, LockSPUtil.getCurVersionCode(a)); // below 1350
		Theme t = new Theme(a);
		DisplayMetrics real = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		// The director's metrics match the real display, not the window's Resources.
		assertEquals(real.widthPixels, t.dm.widthPixels);
		assertEquals(real.heightPixels, t.dm.heightPixels);
		// The director's context is a ContextProxy that hands out the director's own full-display
		// Resources, with the real height and density.
		assertTrue(t.ctx instanceof ContextProxy);
		assertSame(t.getResource(), t.ctx.getResources());
		assertEquals(real.heightPixels, t.getResource().getDisplayMetrics().heightPixels);
		assertEquals(real.density, t.getResource().getDisplayMetrics().density, 0);

		int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		View decor = a.getWindow().getDecorView();
		assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
		// Clearing the flags and then calling onResume shows that resume applies them again.
		decor.setSystemUiVisibility(0);
		t.onResume();
		assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
	}

	@Test
	public void baseScaleDirectorScalesDrawsRoutesCountsHidesGuideAndReleases() {
		Activity a = activity();
		Theme t = new Theme(a);
		int w = t.dm.widthPixels; // 320 on the default device
		// 320 px at density 1 gives a SCALE of 320 / 360 ≈ 0.889.
		assertEquals(320f / 360, ImageUtil.SCALE, 1e-6);
		// 720 design units convert to the full 320 px width.
		assertEquals(w, t.getDimenSize(720), 0.01);
		// Nodes made after the director decode through its scaling decoder: 720 design px wide.
		assertEquals(w, new CCSprite(a, R.drawable.whale_theme_bg).getBoundingBox().width(), 0);

		Probe node = new Probe(a, Color.GREEN, 0);
		Probe guide = new Probe(a, Color.BLUE, 20);
		t.layer.addChild(node);
		t.layer.addChild(guide);
		// The blue probe at x 20 is registered as the guide.
		t.guideSprite = guide;
		t.onResume();
		Bitmap screen = Bitmap.createBitmap(w, t.dm.heightPixels, Bitmap.Config.ARGB_8888);
		t.doDraw(new Canvas(screen));
		assertEquals(Color.GREEN, screen.getPixel(5, 5));
		assertEquals(Color.BLUE, screen.getPixel(25, 5));
		View view = t.getPluginView();
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// A press at (5, 5) reaches only the green node, which takes it; the guide at x 20 is not
		// touched.
		assertTrue(t.onTouch(view, down));
		assertEquals(1, node.touches);
		assertEquals(0, guide.touches);

		t.missedCall(3);
		t.missedMsg(Arrays.asList(new MsgBean(), new MsgBean()));
		assertEquals(3, t.phoneNum);
		assertEquals(2, t.msgNum);
		// A null list gives a message count of 0.
		t.missedMsg(null);
		assertEquals(0, t.msgNum);

		// After unlock and resume, the guide is not drawn at (25, 5), while the green node still
		// is.
		t.unlock();
		t.onResume();
		screen.eraseColor(0);
		t.doDraw(new Canvas(screen));
		assertEquals(Color.GREEN, screen.getPixel(5, 5));
		assertEquals(0, screen.getPixel(25, 5));

		// After onDestroy, touches are no longer handled.
		t.onDestroy();
		assertFalse(t.onTouch(view, down));
	}

	@Test
	public void surfaceLayoutDirectorPutsSurfaceBeneathTheLayout() {
		LayoutTheme t = new LayoutTheme(activity());
		ViewGroup v = (ViewGroup) t.getPluginView();
		assertTrue(v instanceof LinearLayout);
		// The plugin view is the layout's root. The surface is inserted at index 0, beneath the
		// layout's own icon and text views.
		assertEquals(3, v.getChildCount());
		assertSame(t.surfaceView, v.getChildAt(0));
		assertEquals(android.R.id.icon, v.getChildAt(1).getId());
		// findViewById searches inside the inflated layout.
		TextView text = (TextView) t.findViewById(android.R.id.text1);
		assertSame(v, text.getParent());
	}

	@Test
	public void debugLoggingAddsCallerAndLoggingSite() {
		// With DEBUG on, each message gets a suffix naming its caller and the logging method with
		// their line numbers, in the form "[caller-line => log-line]".
		LogUtils.DEBUG = true;
		StackTraceElement[] e = log(true, "boom"), d = log(false, "fine");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DirectorTest");
		assertEquals(2, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("boom " + sites(e), logs.get(0).msg);
		assertEquals(Log.DEBUG, logs.get(1).type);
		assertEquals("fine " + sites(d), logs.get(1).msg);

		// With DEBUG off, nothing more is logged, so the count stays at 2.
		LogUtils.DEBUG = false;
		log(true, "boom");
		log(false, "fine");
		assertEquals(2, ShadowLog.getLogsForTag("DirectorTest").size());
	}

	/** Logs msg and returns this frame and its caller's, taken on the logging line. */
	private static StackTraceElement[] log(boolean error, String msg) {
		StackTraceElement[] st = new Throwable().getStackTrace(); if (error) LogUtils.e("DirectorTest", msg); else LogUtils.d("DirectorTest", msg);
		return st;
	}

	private static String sites(StackTraceElement[] st) {
		// st[1] is the test method that called log, and st[0] is log itself on the line of the
		// LogUtils call.
		return "[DirectorTest.debugLoggingAddsCallerAndLoggingSite-" + st[1].getLineNumber() + " => DirectorTest.log-"
				+ st[0].getLineNumber() + "]";
	}
}
