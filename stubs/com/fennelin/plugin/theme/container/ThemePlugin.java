/* Stand-in for the lock-screen container's plug-in API: the container app loads the theme and provides this. */
package com.fennelin.plugin.theme.container;

import android.view.View;

import com.fennelin.plugin.theme.container.callback.PluginCallBack;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg;
import com.fennelin.plugin.theme.container.service.impl.Weather;

import java.util.List;

/** What the container calls on a theme. */
public interface ThemePlugin {
	View getPluginView();

	void setCallBack(PluginCallBack callBack);

	void onResume();

	void onPause();

	void onDestroy();

	void onBatteryChange(String degree, boolean charge);

	void missedCall(int count);

	void missedMsg(List<LockMissedMsg.MsgBean> msgList);

	void onTimeChange();

	void onWeatherChange(Weather weather);
}
