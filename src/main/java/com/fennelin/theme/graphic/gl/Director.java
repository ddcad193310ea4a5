/*
 * Base controller for a theme plugin. It holds the context, display metrics, flag bits and a
 * PluginCallBack. Unlock, start-activity, blur and lock-image requests are forwarded to that
 * callback, and each is ignored, or returns null, when no callback is set. When full screen is
 * supported, the constructor wraps the context so resources resolve against full-screen metrics. A
 * guide-shown flag is kept in ThemePluginSP under spName, the simple class name: it is read on
 * construction and on every onResume, and set true by unlock. unlock pauses and asks the host to
 * unlock, and the next onResume calls restoreUnlockBar once.
 */
package com.fennelin.theme.graphic.gl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.fennelin.plugin.theme.container.ThemePlugin;
import com.fennelin.plugin.theme.container.callback.PluginCallBack;
import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.db.ThemePluginSP;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.BaseBitmapDecoder;
import com.fennelin.theme.graphic.util.DisplayUtil;
import com.fennelin.theme.graphic.util.LockSPUtil;
import com.fennelin.theme.graphic.util.ScaleUtil;
import com.fennelin.theme.graphic.util.StandardUI;
import com.fennelin.theme.graphic.util.ThemePasswdUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/***
 * 主题的Ctr
 * 
 */
public abstract class Director implements ThemePlugin, PluginCallBack {

	public boolean showChat;

	public Director(Context ctx, int flag) {
		this.ctx = ctx;
		this.flag = flag;
		// Metrics are computed from the original context before any wrapping.
		dm = DisplayUtil.getDisplayMetrics(isSupportFullScreen(), ctx);
		if (isSupportFullScreen()) {
			// The new Resources shares the assets and configuration of the original context but
			// uses the full-screen metrics, so dimension lookups through ctx see the full-screen
			// size.
			Resources resources = new Resources(ctx.getResources().getAssets(), dm, ctx.getResources().getConfiguration());
			this.ctx = new ContextProxy(ctx, resources);
		}

		enName = getClass().getSimpleName();
		spName = enName;
		hasShowGuide = ThemePluginSP.hasShowGuide(ctx, spName);
		// The decoder is read from the ScaleUtil default once, here; changing the default later
		// does not affect an existing director.
		bitmapDecoder = ScaleUtil.getDefaultBaseBitmapDecoder();
		fullscreen();
	}

	public Director(Context ctx) {
		this(ctx, 0);
	}

	/**
	 * @param zOrderOnTop       设置surfaceview显示在Activity之上
	 * @param formatTransluent  设置surfaceview半透明
	 */
	@Deprecated
	public Director(Context ctx, boolean zOrderOnTop, boolean formatTransluent) {
		// Maps the booleans onto flag bits: formatTransluent true and zOrderOnTop false give 2.
		this(ctx, (formatTransluent ? FLAG_FORMA_TTRANSLUENT : 0) | (zOrderOnTop ? FLAG_ZORDERON_TOP : 0));
	}

	/**
	 * Set by unlock and cleared by the next onResume, so restoreUnlockBar runs once per unlock.
	 */
	private boolean requestUnlock;

	protected boolean isActMode() {
		return getActivity() != null;
	}

	/**
	 * Returns ctx if it is an Activity; otherwise walks the getBaseContext chain and returns the
	 * first Activity found, or null if there is none.
	 */
	protected Activity getActivity() {

		Context ctx = null;
		if (this.ctx instanceof Activity) {
			ctx = this.ctx;
		} else if (this.ctx instanceof ContextWrapper) {
			Context base = ((ContextWrapper) this.ctx).getBaseContext();
			while (base instanceof ContextWrapper) {
				if (base instanceof Activity) {
					ctx = base;
					break;
				}
				base = ((ContextWrapper) base).getBaseContext();
			}
		}
		return (Activity) ctx;
	}

	public void setCallBack(PluginCallBack callBack) {
		this.callBack = callBack;
	}

	public void showChatButton(boolean show) {
		showChat = show;
	}

	public void onPause() {
	}

	public void onResume() {
		fullscreen();
		if (requestUnlock) {
			requestUnlock = false;
			restoreUnlockBar();// 恢复底条
		}
		// Re-read on each resume so a guide flag written by unlock or by the host is picked up.
		hasShowGuide = ThemePluginSP.hasShowGuide(ctx, spName);
	}

	/***
	 * 进入沉浸模式（隐藏状态栏、UI）
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("InlinedApi")
	private void fullscreen() {
		try {
			if (isSupportFullScreen()) {
				Activity activity = getActivity();
				// Applies only in Activity mode, on API 19 or later, and when the stored version
				// code is below VERSION_ADD_FULL_SCREEN.
				if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LockSPUtil.getCurVersionCode(ctx) < VERSION_ADD_FULL_SCREEN) {
					// Sticky immersive mode hides the status and navigation bars; a swipe shows
					// them only briefly.
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		// release runs before ctx and callBack are cleared, because subclass teardown may still
		// need them.
		release();
		ctx = null;
		callBack = null;
		System.gc();
	}

	public void onRefreshImgs(List<LockImgEntity> imgBeans, int operatType) {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// ---resource-------------------------------------------------------//
	/**
	 * @return ctx.getResources()
	 */
	protected Resources getResource() {
		return ctx.getResources();
	}

	private BaseBitmapDecoder bitmapDecoder;

	protected Bitmap getBitmap(int resId) {
		// Requires a default decoder to have been registered in ScaleUtil before this director was
		// constructed.
		return bitmapDecoder.getBitmap(resId, getResource());
	}

	protected void recycleBitmap(Bitmap bitmap) {
		try {
			// Null and already-recycled bitmaps are skipped, and any exception from recycle is
			// ignored.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
		}
	}

	protected float getDimenSize(float size) {
		return StandardUI.getDP(dm, size);
	}

	// 自定义的切换逻辑（底条恢复逻辑）
	public void unlock() {
		// Set before pausing so that the resume following the unlock restores the unlock bar.
		requestUnlock = true;
		onPause();
		try {
			// Marks the guide as shown; a storage failure is ignored so the unlock request still
			// goes out.
			ThemePluginSP.updateGuideShow(ctx, spName, true);
		} catch (Exception e) {
		}
		requestUnlock();
	}

	public void startAct(StartActRequest request) {
		requestStartAct(request);
	}

	public void startAct(StartActRequest request, Object... action) {
		requestStartAct(request, action);
	}

	@Override
	public void requestUnlock() {
		if (callBack != null) {
			callBack.requestUnlock();
		}
	}

	@Override
	public void requestStartAct(StartActRequest request, Object... action) {
		if (callBack != null) {
			callBack.requestStartAct(request, action);
		}
	}

	@Override
	public Bitmap requestBlurBitmap(String enName, Bitmap bitmap, Object... action) {
		return callBack != null ? callBack.requestBlurBitmap(enName, bitmap, action) : null;
	}
	

	@Override
	public void switchLockImg(LockImgEntity dstEntity) {
		if (callBack != null) {
			callBack.switchLockImg(dstEntity);
		}
	}

	protected PluginCallBack callBack;
	protected Context ctx;
	protected DisplayMetrics dm;
	public String enName;
	public String spName;
	public boolean hasShowGuide;
	private final String THEME_PASSWD = "theme_passwd";
	private int flag;

	/**
	 * Flags are bits combined with OR: BaseScaleDirector's default is FLAG_FORMA_TTRANSLUENT |
	 * FLAG_SUPPORT_FULL_SCREEN = 2 | 4 = 6.
	 */
	public static final int FLAG_ZORDERON_TOP = 1;
	public static final int FLAG_FORMA_TTRANSLUENT = 1 << 1;
	public static final int FLAG_SUPPORT_FULL_SCREEN = 1 << 2;
	public static final int FLAG_TRANSLUENT = 1 << 3;

	private final static int VERSION_ADD_FULL_SCREEN = 1350;

	public boolean isSupportFullScreen() {
		// Needs both API 19 or later and the FLAG_SUPPORT_FULL_SCREEN bit; with flag 6 on API 19
		// or later this is true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (flag & FLAG_SUPPORT_FULL_SCREEN) != 0;
	}

	/*** @return 返回桌面api flag
	 */
	public int getFlag() {
		return flag;
	}

	public Object setData(Object object) {
		return null;
	}

	public void saveThemePasswd(String passwd) {
		// The password is stored per theme, under spName with the fixed key THEME_PASSWD.
		ThemePasswdUtils.savePasswd(ctx, spName, THEME_PASSWD, passwd);
	}

	public String getThemePasswd() {
		return (String) ThemePasswdUtils.getPasswd(ctx, spName, THEME_PASSWD);
	}

	/***
	 * 壳中应该调用此方法，是否支持密码
	 */
	public boolean isSupportThemePasswd() {
		// Returns false here, so password support is off unless a subclass overrides this.
		return false;
	}

	/**
	 * @ClassName ThemeName
	 * @Description  主题en名称注解
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.TYPE })
	public @interface ThemeName {
		String value() default "新主题";
	}

	// ---abstract---------------------------------------------------------------//
	public abstract void release();

	public abstract void restoreUnlockBar();
}
