/*
 * Runs HostActivity under Robolectric as one JUnit test and feeds it a script of device events.
 * main joins its arguments into a system property and runs the test, which reads the property
 * because JUnit creates the test itself. The test then reads the words one by one: each event word
 * takes its own number of arguments, calls the host or its director, and prints what it did. After
 * each event the main looper is idled, so broadcasts and posted work land before the next event.
 * Frames and touches go to the director directly through frame and touch.
 */
package com.fennelin.ls.theme.whale.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the whale theme in {@link HostActivity} on a 720x1280 screen and plays the device: the
 * events come from the arguments, e.g. {@code battery 85 calls 2 msgs 3 tick tap 140 820
 * drag 360 1100 560 1100 frames 30 pause resume shot target/whale.png}. Robolectric's SurfaceView
 * gives no canvas, so frames are drawn here, as the render thread would draw them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenHost {
	/**
	 * The system property that carries the event script from main to the test.
	 */
	private static final String EVENTS = "whale.events";

	public static void main(String[] args) {
		StringBuilder events = new StringBuilder();
		for (String arg : args) {
			events.append(arg).append(' ');
		}
		// Each word is followed by a space; run() trims the end and splits on whitespace, so the
		// extra space does no harm.
		System.setProperty(EVENTS, events.toString());
		Result result = JUnitCore.runClasses(LockScreenHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves a thread behind that would keep the JVM alive.
		System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
	}

	/**
	 * Set once run() has set up the activity; frame and touch go through it.
	 */
	private HostActivity host;
	/**
	 * Draws onto the screen bitmap, so every frame ends up in the next screenshot.
	 */
	private Canvas canvas;

	@Test
	public void run() throws IOException, InterruptedException {
		String events = System.getProperty(EVENTS, "").trim();
		if (events.isEmpty()) {
			// With no arguments the theme draws five frames and saves one screenshot.
			events = "frames 5 shot target/whale.png";
		}
		// setup() takes the activity through create, start and resume, so the view is shown and
		// the receiver registered before any event.
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		host = controller.get();
		// The xhdpi qualifier doubles the 360x640 dp screen, so the bitmap is 720x1280 pixels.
		Bitmap screen = Bitmap.createBitmap(host.getResources().getDisplayMetrics().widthPixels,
				host.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(screen);
		Iterator<String> it = Arrays.asList(events.split("\\s+")).iterator();
		while (it.hasNext()) {
			String event = it.next();
			if (event.equals("battery") || event.equals("charging")) {
				// Every event word must be followed by all of its arguments; a missing one makes
				// it.next() throw and fail the test.
				int level = Integer.parseInt(it.next());
				Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
						.putExtra(BatteryManager.EXTRA_LEVEL, level)
						.putExtra(BatteryManager.EXTRA_SCALE, 100)
						.putExtra(BatteryManager.EXTRA_PLUGGED, event.equals("charging") ? BatteryManager.BATTERY_PLUGGED_AC : 0);
				// Sent sticky, as the system sends battery changes; the receiver gets it once the
				// looper is idled below.
				host.sendStickyBroadcast(battery);
				System.out.println("device: " + event + " " + level + "%");
			} else if (event.equals("calls")) {
				int n = Integer.parseInt(it.next());
				host.director.missedCall(n);
				System.out.println("device: " + n + " missed calls");
			} else if (event.equals("msgs")) {
				int n = Integer.parseInt(it.next());
				List<LockMissedMsg.MsgBean> msgs = new ArrayList<LockMissedMsg.MsgBean>();
				for (int i = 0; i < n; i++) {
					// The messages are empty beans; only their count matters here.
					msgs.add(new LockMissedMsg.MsgBean());
				}
				host.director.missedMsg(msgs);
				System.out.println("device: " + n + " missed messages");
			} else if (event.equals("tick")) {
				host.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
				System.out.println("device: time tick");
			} else if (event.equals("tap")) {
				float x = Float.parseFloat(it.next()), y = Float.parseFloat(it.next());
				touch(MotionEvent.ACTION_DOWN, x, y);
				// One frame is drawn between down and up, so a frame is drawn while the finger is
				// down.
				frame();
				touch(MotionEvent.ACTION_UP, x, y);
				System.out.println("device: tap at " + x + " " + y);
			} else if (event.equals("drag")) {
				float x1 = Float.parseFloat(it.next()), y1 = Float.parseFloat(it.next());
				float x2 = Float.parseFloat(it.next()), y2 = Float.parseFloat(it.next());
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				for (int i = 1; i <= 10; i++) {
					// Ten even moves from start to end, each followed by a frame; e.g. 360 1100 to
					// 560 1100 goes through x = 380, 400 and so on up to 560.
					touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
					frame();
				}
				touch(MotionEvent.ACTION_UP, x2, y2);
				System.out.println("device: drag from " + x1 + " " + y1 + " to " + x2 + " " + y2);
			} else if (event.equals("frames")) {
				int n = Integer.parseInt(it.next());
				for (int i = 0; i < n; i++) {
					frame();
				}
				System.out.println("device: drew " + n + " frames");
			} else if (event.equals("pause")) {
				controller.pause();
				System.out.println("device: screen off");
			} else if (event.equals("resume")) {
				controller.resume();
				System.out.println("device: screen on");
			} else if (event.equals("shot")) {
				String file = it.next();
				// A frame is drawn first, so the file shows the state after the last event.
				frame();
				OutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality of 100 has no effect.
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("device: screenshot in " + file);
			} else {
				throw new IllegalArgumentException("unknown event: " + event);
			}
			// Runs what the event queued on the main thread, such as broadcast delivery, before
			// the next event is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Ends the lifecycle so that HostActivity unregisters its receiver and destroys the
		// director.
		controller.pause().stop().destroy();
		System.out.println("device: theme destroyed");
	}

	/** One frame of the render thread; Robolectric's SystemClock.sleep does not pass time, so this waits. */
	private void frame() throws InterruptedException {
		host.director.onDrawFrame(canvas);
		Thread.sleep(16);
	}

	private void touch(int action, float x, float y) {
		View view = host.director.getPluginView();
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same moment; the event is recycled once the view has
		// handled it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
