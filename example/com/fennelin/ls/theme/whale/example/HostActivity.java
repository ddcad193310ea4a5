/*
 * Runs the whale theme inside an Android activity as a lock-screen container would. onCreate
 * builds the WhaleDirector, installs a PluginCallBack that records and prints each request, shows
 * the director's view and registers for battery and time-tick broadcasts. The receiver turns those
 * broadcasts into director calls, and the activity's lifecycle is passed on to the director in the
 * same order. The director and the request list are public so that a test driver can reach them
 * directly.
 */
package com.fennelin.ls.theme.whale.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Bundle;

import com.fennelin.ls.theme.whale.WhaleDirector;
import com.fennelin.plugin.theme.container.callback.PluginCallBack;
import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lock-screen container's part: it starts the theme, shows its view, forwards the lifecycle,
 * battery and time, and prints (and keeps) what the theme asks of it.
 */
public class HostActivity extends Activity {
	/**
	 * Created in onCreate; the receiver and the lifecycle methods use it, so none of them may run
	 * before onCreate.
	 */
	public WhaleDirector director;
	/**
	 * Every request the theme made, in order, as the text that asked() printed.
	 */
	public final List<String> requests = new ArrayList<String>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// Turns the level into a percentage of the scale, e.g. level 170 on scale 200
				// gives 170*100/200 = 85, sent as "85%"; integer division drops the fraction.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
						/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Any non-zero plugged value counts as charging, whatever the power source.
				director.onBatteryChange(level + "%", intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
			} else {
				// The filter holds only two actions, so anything that is not a battery change is a
				// time tick.
				director.onTimeChange();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		director = new WhaleDirector(this);
		// The callback is set before the view is shown and before the receiver is registered, so
		// the theme's first requests and broadcasts already find it.
		director.setCallBack(new PluginCallBack() {
			@Override
			public void requestUnlock() {
				asked("requestUnlock");
				// Finishing the activity leads on to onPause and onDestroy, which stop the
				// director.
				finish();
			}

			@Override
			public void requestStartAct(StartActRequest request, Object... action) {
				asked("requestStartAct " + request + " " + Arrays.toString(action));
			}

			@Override
			public Bitmap requestBlurBitmap(String enName, Bitmap bitmap, Object... action) {
				asked("requestBlurBitmap " + enName);
				// No blur is done: the theme gets back the bitmap it passed in.
				return bitmap;
			}

			@Override
			public void switchLockImg(LockImgEntity dstEntity) {
				asked("switchLockImg");
			}
		});
		setContentView(director.getPluginView());
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		// Registering for the sticky battery action can deliver the last battery intent at once,
		// so director must already exist here.
		registerReceiver(receiver, filter);
	}

	private void asked(String request) {
		requests.add(request);
		System.out.println("container was asked: " + request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		director.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		director.onPause();
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the director is destroyed, so no broadcast reaches a
		// destroyed director.
		unregisterReceiver(receiver);
		director.onDestroy();
		super.onDestroy();
	}
}
