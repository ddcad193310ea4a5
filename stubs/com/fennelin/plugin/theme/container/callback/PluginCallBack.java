/* Stand-in for the lock-screen container's plug-in API: the container app loads the theme and provides this. */
package com.fennelin.plugin.theme.container.callback;

import android.graphics.Bitmap;

import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;

/** What a theme asks of the container. */
public interface PluginCallBack {
	void requestUnlock();

	void requestStartAct(StartActRequest request, Object... action);

	Bitmap requestBlurBitmap(String enName, Bitmap bitmap, Object... action);

	void switchLockImg(LockImgEntity dstEntity);
}
