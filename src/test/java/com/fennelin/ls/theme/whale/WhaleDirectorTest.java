/*
 * Robolectric tests that let HostActivity build the WhaleDirector, then draw frames synchronously
 * into an off-screen 720x1280 bitmap and check exact pixel colours at design coordinates. Touches
 * go through the plugin view, and every request the director makes to its host is recorded in
 * host.requests. Because animations follow the wall clock, the tests sleep for real between
 * frames. Process-wide engine state is reset before each test.
 */
package com.fennelin.ls.theme.whale;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.fennelin.ls.theme.whale.example.HostActivity;
import com.fennelin.plugin.theme.container.db.ThemePluginSP;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg;
import com.fennelin.theme.graphic.engine.actions.CCActionManager;
import com.fennelin.theme.graphic.engine.actions.CCScheduler;
import com.fennelin.theme.graphic.engine.nodes.CCNode;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseBitmapDecoder;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseDimenSize;
import com.fennelin.theme.graphic.util.ImageUtil;
import com.fennelin.theme.graphic.util.ScaleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme as the container runs it, on the 720x1280 screen it is designed for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WhaleDirectorTest {
	/**
	 * These are exact ARGB values of the theme's background, the guide's lock icon, the
	 * missed-call icon and the missed-message icon, compared pixel for pixel.
	 */
	private static final int BG = 0xFF0B3D6B, LOCK = 0xFFFFC107, PHONE = 0xFF29B6F6, MSG = 0xFF9CCC65;
	private HostActivity host;
	private WhaleDirector director;
	/**
	 * 360dp at xhdpi density 2 is 720 px wide, so design coordinates equal bitmap coordinates.
	 */
	private final Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);

	@Before
	public void setUp() {
		// A director replaces these defaults and SCALE, and the shared manager and scheduler keep
		// actions from earlier tests, so all of them are reset.
		ScaleUtil.setDefaultBaseBitmapDecoder(new BaseBitmapDecoder());
		ScaleUtil.setDefaultBaseDimenSize(new BaseDimenSize());
		ImageUtil.SCALE = 1;
		CCActionManager.purgeSharedManager();
		CCScheduler.purgeSharedScheduler();
		// setup takes the activity through create, start and resume, and the host builds the
		// director as part of that.
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		director = host.director;
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Frames are drawn on the test thread without the render thread, so back-to-back
			// frames with no sleep advance animations very little.
			director.onDrawFrame(canvas);
		}
	}

	/** Actions follow the wall clock, which Robolectric's SystemClock.sleep does not move. */
	private static void wait(int ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	private void touch(int action, float x, float y) {
		// obtain takes down time, event time, action, x, y and meta state; x and y are bitmap
		// pixels here.
		host.director.getPluginView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void slideArrow(float by) {
		// The arrow's drag starts at (360, 1113); the move and the release land at the same
		// offset.
		touch(MotionEvent.ACTION_DOWN, 360, 1113);
		touch(MotionEvent.ACTION_MOVE, 360 + by, 1113);
		touch(MotionEvent.ACTION_UP, 360 + by, 1113);
	}

	private int px(int x, int y) {
		return screen.getPixel(x, y);
	}

	/** Left and right ends of the near-white text in a band of rows, or null. */
	private int[] whiteSpan(int top, int bottom) {
		// left starts past the right edge and right before the left edge, so any matching pixel
		// narrows them, and right < 0 means nothing matched.
		int left = 720, right = -1;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < 720; x++) {
				// Green is not checked, so a pixel counts as text when both its red and its blue
				// channels are above 230.
				if (Color.red(px(x, y)) > 230 && Color.blue(px(x, y)) > 230) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		return right < 0 ? null : new int[] { left, right };
	}

	@Test
	public void showsTheLockScreen() throws Exception {
		frames(1);
		// This snapshot of the first frame is compared later to find the waves.
		Bitmap still = screen.copy(Bitmap.Config.ARGB_8888, false);
		assertEquals(BG, px(20, 600));
		assertEquals(0xFF81D4FA, px(360, 130)); // title
		assertEquals(0xFFE53935, px(471, 725)); // person
		assertEquals(0xFFFF7043, px(427, 724)); // first fish
		assertEquals(Color.WHITE, px(310, 1113)); // first arrow frame
		assertEquals(LOCK, px(580, 1140)); // guide's lock icon
		assertNotEquals(BG, px(20, 1250)); // guide strip
		// Centred by the text's measured width: the glyphs' side bearings leave a few pixels.
		int[] time = whiteSpan(250, 330), date = whiteSpan(340, 420);
		// The gap on the left (time[0]) must match the gap on the right (719 - time[1]) within 16
		// px. For example, a span of 300..419 has gaps of 300 and 300.
		assertEquals(720 - 1 - time[1], time[0], 16);
		assertEquals(720 - 1 - date[1], date[0], 16);
		// After 200 ms of real time, the arrow animation has moved on to its next frame.
		wait(200);
		frames(20);
		assertEquals(0xFF4DD0E1, px(310, 1113)); // the arrow's second frame
		// The fish's ripples grow one after another: each from its first draw, 15 frames apart.
		frames(20);
		// Reflection walks the private fields director.fishNode.curAnimFish.waveSprites.
		java.util.List<?> ripples = (java.util.List<?>) get(get(get(director, "fishNode"), "curAnimFish"), "waveSprites");
		float first = ((CCNode) ripples.get(0)).getScale(), third = ((CCNode) ripples.get(2)).getScale();
		assertTrue(first + " vs " + third, first > third + 0.1f);
		// Big waves show up at random places, away from the person, fish and their ripples.
		for (int i = 0; i < 90; i++) {
			wait(5);
			frames(1);
		}
		int changed = 0;
		// Every fourth pixel of the top 1000 rows is sampled. The fish box (x 380–650, y 640–830)
		// is skipped, so fish and ripple motion does not count as a wave.
		for (int y = 0; y < 1000; y += 4) {
			for (int x = 0; x < 720; x += 4) {
				boolean fish = x > 380 && x < 650 && y > 640 && y < 830;
				if (!fish && px(x, y) != still.getPixel(x, y)) {
					changed++;
				}
			}
		}
		assertTrue(changed > 0);
	}

	@Test
	public void timeTickShowsTheNewTime() throws Exception {
		Object node = get(director, "dateTimeNode");
		Field hour = node.getClass().getDeclaredField("hour");
		hour.setAccessible(true);
		// The hour field is set to a stale value so that the check below can only pass if the
		// broadcast replaced it.
		hour.set(node, "1");
		host.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Idling the main looper delivers the broadcast to the director's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()), hour.get(node));
		frames(1);
		int[] time = whiteSpan(250, 330);
		assertEquals(720 - 1 - time[1], time[0], 16);
	}

	private static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void batteryShowsLevelBesideTheBorder() {
		// A level of 50 on a scale of 100 is half charge, so the fill is clipped to half of the
		// battery icon.
		host.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
		frames(1);
		assertEquals(0xFF66BB6A, px(645, 27)); // fill, clipped to half
		assertEquals(0xFFB0BEC5, px(680, 27)); // border
		int[] text = whiteSpan(12, 42);
		// The level text must sit right of x 540 and end at least 10 px before x 635, beside the
		// battery border.
		assertTrue(text[0] > 540 && text[1] < 635 - 10);
		Bitmap before = screen.copy(Bitmap.Config.ARGB_8888, false);
		// Row 27 must come out pixel-for-pixel identical after this call.
		director.onBatteryChange("", true);
		frames(1);
		for (int x = 540; x < 720; x += 2) {
			assertEquals(before.getPixel(x, 27), px(x, 27));
		}
	}

	@Test
	public void missedCallsShowAndHide() {
		// A count of 3 draws the phone icon with a white number next to it, and a count of 0
		// removes both.
		director.missedCall(3);
		frames(1);
		assertEquals(PHONE, px(134, 745));
		assertTrue(whiteSpan(725, 765) != null);
		director.missedCall(0);
		frames(1);
		assertEquals(BG, px(134, 745));
	}

	@Test
	public void missedMessagesShowAndHide() {
		// Two empty MsgBeans give a count of two; an empty list hides the icon.
		director.missedMsg(Arrays.asList(new LockMissedMsg.MsgBean(), new LockMissedMsg.MsgBean()));
		frames(1);
		assertEquals(MSG, px(134, 809));
		director.missedMsg(Collections.<LockMissedMsg.MsgBean>emptyList());
		frames(1);
		assertEquals(BG, px(134, 809));
	}

	@Test
	public void tappingAnIconOpensMessagesOrCallHistory() {
		director.missedCall(1);
		director.missedMsg(Arrays.asList(new LockMissedMsg.MsgBean()));
		// The requests are recorded in tap order: messages first, then call history.
		tap(134, 809);
		tap(134, 745);
		assertEquals(Arrays.asList("requestStartAct OPEN_SMS []", "requestStartAct OPEN_PHONEHISTORY []"), host.requests);
		// A press that starts on the icon but is released elsewhere opens nothing, so the request
		// count stays at 2.
		touch(MotionEvent.ACTION_DOWN, 134, 809);
		touch(MotionEvent.ACTION_MOVE, 400, 600);
		touch(MotionEvent.ACTION_UP, 400, 600);
		assertEquals(2, host.requests.size());
	}

	@Test
	public void slidingTheArrowFarEnoughUnlocks() {
		frames(1);
		// The colour at the left end of the arrow row is the track without the arrow, used below
		// to tell whether the arrow is drawn.
		int strip = px(20, 1113);
		// A 100 px slide is too short: nothing is requested, the arrow is back at its start at
		// 310, and nothing is left at 500.
		slideArrow(100);
		frames(1);
		assertTrue(host.requests.isEmpty());
		assertNotEquals(strip, px(310, 1113)); // snapped back
		assertEquals(strip, px(500, 1113));

		// A 160 px slide unlocks: the host gets requestUnlock, the animation slows to one frame
		// every 0.25 s, and the guide is stored as shown for "WhaleDirector".
		slideArrow(160);
		assertEquals(Arrays.asList("requestUnlock"), host.requests);
		assertEquals(0.25, director.getAnimationInterval(), 1e-9);
		assertTrue(ThemePluginSP.hasShowGuide(host, "WhaleDirector"));
		frames(1);
		assertEquals(strip, px(310, 1113));
		// The arrow is gone after unlocking until onResume puts it back at its start.
		director.onResume();
		frames(1);
		assertNotEquals(BG, px(310, 1113)); // back at the start
	}

	@Test
	public void guideOpensClosesAndIsGoneAfterUnlock() throws Exception {
		frames(1);
		// Tapping the lock icon at (580, 1140) opens the guide, which dims the screen; the check
		// is that the blue channel falls below the background's.
		tap(580, 1140);
		frames(2);
		int dim = px(20, 600);
		assertTrue(Color.blue(dim) < Color.blue(BG));
		tap(20, 600); // the text is not in yet
		wait(450);
		frames(2);
		assertEquals(dim, px(20, 600));
		// After 450 ms of real time, a tap anywhere closes the guide and the plain background
		// returns.
		tap(20, 600);
		frames(1);
		assertEquals(BG, px(20, 600));

		// After unlocking, the guide strip and the lock icon are no longer drawn.
		slideArrow(160);
		director.onResume();
		frames(1);
		assertEquals(BG, px(20, 1250));
		assertEquals(BG, px(580, 1140));
		// A new director on the same host reads the stored flag, so the guide stays hidden.
		director = new WhaleDirector(host);
		frames(1);
		assertEquals(BG, px(580, 1140));
	}
}
