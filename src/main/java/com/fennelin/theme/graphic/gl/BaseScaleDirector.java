/*
 * Runs a scene from a single root CCNode sized to the display, and both drawing and touch go
 * through that layer. The constructor registers the scaling bitmap decoder and dimension sizer as
 * process-wide defaults and initializes ImageUtil, so getDimenSize is multiplied by
 * ImageUtil.SCALE. The class stops sound on pause and shows or hides the guide sprite on resume.
 * It records missed-call and missed-message counts for subclasses. release tears down the layer,
 * fonts and the shared sound engine, and marks the director released so later touches are ignored.
 */
package com.fennelin.theme.graphic.gl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg;
import com.fennelin.theme.graphic.engine.nodes.CCNode;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.ScaleBitmapDecoder;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.ScaleDimenSize;
import com.fennelin.theme.graphic.sound.SoundEngine;
import com.fennelin.theme.graphic.util.FontUtil;
import com.fennelin.theme.graphic.util.ImageUtil;
import com.fennelin.theme.graphic.util.ScaleUtil;
import com.fennelin.theme.graphic.util.debug.DebugHelper;

import java.util.List;

/**
 * @ClassName BaseScaleDirector
 * @Description 带缩放功能的的view导演（方便适配界面布局）
 */
public abstract class BaseScaleDirector extends GDirector {

    private static final String TAG = BaseScaleDirector.class.getSimpleName();
    protected int phoneNum;
    protected int msgNum;
    protected CCNode guideSprite;
    protected CCNode layer;
    private boolean isRelease;

    public BaseScaleDirector(Context ctx) {
        this(ctx, FLAG_FORMA_TTRANSLUENT | FLAG_SUPPORT_FULL_SCREEN);
    }

    public BaseScaleDirector(Context ctx, int flag) {
        super(ctx, flag);
        ScaleUtil.setDefaultBaseBitmapDecoder(ScaleBitmapDecoder.getInstance());
        ScaleUtil.setDefaultBaseDimenSize(new ScaleDimenSize());
        setDisplayFPS(DebugHelper.DEBUG);
        ImageUtil.init(getResource());

        layer = new CCNode(ctx);
        layer.setContentSize(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundEngine.sharedEngine().stopAllEffect();
        SoundEngine.sharedEngine().pauseSound();
    }

    @Override
    protected float getDimenSize(float dp) {
        // For example, if the base conversion gives 30 and ImageUtil.SCALE is 1.5, the result is
        // 45.
        return super.getDimenSize(dp) * ImageUtil.SCALE;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (guideSprite != null) {
            // super.onResume has just reloaded hasShowGuide from storage, so the guide is hidden
            // once it has been shown; this relies on the super call coming first.
            guideSprite.setVisible(!hasShowGuide());
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceView surfaceView) {
    }

    protected boolean hasShowGuide() {
        return hasShowGuide;
    }

    @Override
    public void doDraw(Canvas canvas) {

        // Any exception during the layer visit is caught here, so it never reaches onDrawFrame and
        // the render loop keeps running.
        try {
            Canvas c = DebugHelper.getCanvas(canvas);
            layer.visit(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void missedCall(int num) {
        phoneNum = num;
    }

    public void missedMsg(List<LockMissedMsg.MsgBean> msgs) {
        // A null list counts as zero messages.
        msgNum = msgs != null ? msgs.size() : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // After release the layer is null; the short-circuit returns false without touching it.
        return !isRelease && layer.onTouch(event);
    }

    @Override
    public void release() {
        try {
            isRelease = true;
            layer.release();
            FontUtil.clear();
            SoundEngine.sharedEngine().realesAllSounds();
            SoundEngine.sharedEngine().realesAllEffects();
            SoundEngine.purgeSharedEngine();
        } catch (Exception e) {
        } finally {
            layer = null;
            ctx = null;
            System.gc();
        }
    }
}
