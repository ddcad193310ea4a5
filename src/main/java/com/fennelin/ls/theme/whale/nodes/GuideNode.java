/*
 * Shows a bobbing lock icon and, once it is tapped, a dimmed overlay that teaches the
 * swipe-to-unlock gesture with an animated hand and a fading hint text. onTouch toggles the shared
 * showGuide flag. A down on the lock icon turns it on. A later down anywhere turns it off, but
 * only once the hand is animating and the text has finished fading in. doDraw drives the sequence:
 * it starts the hand's looping animation on the first overlay frame and the text fade on a later
 * frame, while the inner sprites read the outer fields guideBottomTxt and txtY while they are
 * being built.
 */
package com.fennelin.ls.theme.whale.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.fennelin.ls.theme.whale.R;
import com.fennelin.theme.graphic.engine.actions.base.CCRepeatForever;
import com.fennelin.theme.graphic.engine.actions.instant.CCCallFunc;
import com.fennelin.theme.graphic.engine.actions.instant.CCPlace;
import com.fennelin.theme.graphic.engine.actions.interval.CCFadeIn;
import com.fennelin.theme.graphic.engine.actions.interval.CCFadeOut;
import com.fennelin.theme.graphic.engine.actions.interval.CCMoveBy;
import com.fennelin.theme.graphic.engine.actions.interval.CCMoveTo;
import com.fennelin.theme.graphic.engine.actions.interval.CCSequence;
import com.fennelin.theme.graphic.engine.nodes.CCLabel;
import com.fennelin.theme.graphic.engine.nodes.CCSprite;
import com.fennelin.theme.graphic.engine.types.CGPoint;
import com.fennelin.theme.graphic.node.GNode;

/**
 * 辅助指引
 */
public class GuideNode extends GNode {
    //是否显示出遮罩底图
    public boolean showGuide;

    private Bitmap guideBottomTxt;//遮罩底图文字
    private UnlockSprite unlockGuideSprite;//解锁指引图
    private LockSprite lockSprite;//锁图标
    private UnlockTxtSprite unlockTxtSprite;//解锁文字图

    private final String unlockTxt = "向右滑动箭头解锁";
    float txtY;

    /**
     * Order matters here: guideBottomTxt is loaded before LockSprite is built, and txtY is set
     * before UnlockTxtSprite is built, because both inner constructors read those fields. The hand
     * starts 27 dimension units left of pos, and the text sits 32 units above pos.y.
     */
    public GuideNode(Context ctx, CGPoint pos) {
        super(ctx);
        float size = getDimenSize(30);
        paint.setTextSize(size);
        guideBottomTxt = getBitmap(R.drawable.whale_guide_txt);
        unlockGuideSprite = new UnlockSprite(ctx, R.drawable.whale_guide_hand);
        unlockGuideSprite.setStartPosition(pos.x - getDimenSize(27), pos.y);
        txtY = pos.y - getDimenSize(32);
        lockSprite = new LockSprite(ctx, R.drawable.theme_plugin_lock);
        unlockTxtSprite = new UnlockTxtSprite(ctx, unlockTxt, null, size);
    }

    @Override
    public void release() {
        // After release the sprite fields are null, so doDraw and onTouch must not be called
        // again.
        recycleBitmap(guideBottomTxt);
        lockSprite.release();
        unlockGuideSprite.release();
        unlockTxtSprite.release();
        lockSprite = null;
        unlockGuideSprite = null;
        unlockTxtSprite = null;
    }

    @Override
    public void doDraw(Canvas canvas) {
        // The lock is drawn first, so the translucent black fill (alpha 0x99 of 0xFF) covers it
        // while the guide is shown.
        lockSprite.visit(canvas);
        if (showGuide) {
            canvas.drawColor(0x99000000);
            unlockGuideSprite.visit(canvas);
            // At most one animation starts per frame: the hand on the first overlay frame, then
            // the text fade on a following frame once the hand is running. Both startAction
            // methods ignore repeat calls.
            if (!unlockGuideSprite.isAnim) {
                unlockGuideSprite.startAction();
            } else if (!unlockTxtSprite.isOver) {
                unlockTxtSprite.startAction();
            }
            unlockTxtSprite.visit(canvas);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Opening the guide consumes the down and returns true.
                if (lockSprite.getBoundingBox().contains(x, y) && !showGuide) {
                    showGuide = true;
                    break;
                }
                // Closing is allowed only after the text has fully faded in, so an earlier tap is
                // passed on instead. Resetting both sprites lets the next opening replay the whole
                // animation.
                if (unlockGuideSprite.isAnim && unlockTxtSprite.isOver && showGuide) {
                    showGuide = false;
                    unlockGuideSprite.reset();
                    unlockTxtSprite.reset();
                    break;
                }
            // A down that matches neither case falls through to here and, like every other action,
            // is handed to super.onTouch.
            default:
                return super.onTouch(event);
        }
        return true;
    }

    /**
     * Lock icon placed 100 units in from the screen's right and bottom edges, which moves up 30
     * units over 1 s and back again forever.
     */
    private class LockSprite extends CCSprite {
        float guideTxtX;
        float guideTxtY;

        public LockSprite(Context ctx, int resId) {
            super(ctx, resId);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float x = dm.widthPixels - w - getDimenSize(100);
            float y = dm.heightPixels - h - getDimenSize(100);
            setPosition(x, y);
            CCMoveBy move = CCMoveBy.action_3(1, CGPoint.ccp(0, -getDimenSize(30)));
            CCRepeatForever act = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));
            runAction(act);
            // Centers the guide text bitmap under the icon using integer halves. For example,
            // x=500, w=80 and a text width of 200 give 500+40-100=440. Both values are computed
            // once from the start position and never updated.
            guideTxtX = x + w / 2 - guideBottomTxt.getWidth() / 2;
            guideTxtY = y + h;
        }

        @Override
        public void doDraw(Canvas canvas) {
            super.doDraw(canvas);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.drawBitmap(guideBottomTxt, guideTxtX, guideTxtY, paint);
        }
    }

    /**
     * 手势移动
     */
    private class UnlockSprite extends CCSprite {
        public boolean isOver;
        private final float time = 0.6f;
        private boolean isAnim;

        public UnlockSprite(Context context, int resId) {
            super(context, resId);
            reset();
        }

        @Override
        public void doDraw(Canvas canvas) {
            super.doDraw(canvas);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        /**
         * Each cycle fades in for 0.6 s, slides 100 units right, fades out and jumps back to the
         * start, 1.8 s in all. isAnim keeps a second call from stacking another forever-action.
         */
        public void startAction() {
            if (!isAnim) {
                isAnim = true;
                CCFadeIn fadeIn = CCFadeIn.action_3(time);
                CCMoveTo moveTo = CCMoveTo.action(time, CGPoint.ccp(startPosition_.x + getDimenSize(100), startPosition_.y));
                CCFadeOut fadeOut = CCFadeOut.action_3(time);
                CCPlace place = CCPlace.action(startPosition_);
                CCSequence seq = CCSequence.actions(fadeIn, moveTo, fadeOut, place);
                CCRepeatForever act = CCRepeatForever.action(seq);
                runAction(act);
            }
        }

        /**
         * Hides the hand (alpha 0) and stops its loop. The constructor calls this too, so a new
         * sprite starts hidden and idle.
         */
        public void reset() {
            isOver = false;
            isAnim = false;
            setAlpha(0);
            stopAllActions();
            resetPosition();
        }
    }

    /**
     * 文字渐显动画
     */
    private class UnlockTxtSprite extends CCLabel {
        private final float time = 0.4f;
        private boolean isOver;
        private boolean isAnim;

        public UnlockTxtSprite(Context context, String text, String fontName, float fontSize) {
            super(context, text, fontName, fontSize);
            // Centers the label horizontally from its measured bounds and places it at the outer
            // txtY.
            float x = dm.widthPixels / 2f - bounds.width() / 2f;
            setPosition(x, txtY);
            reset();
        }

        public void startAction() {
            if (!isAnim) {
                isAnim = true;
                CCFadeIn fadeIn = CCFadeIn.action_3(time);
                // actionOver is looked up by this name string, so renaming that method must be
                // matched here. It runs after the 0.4 s fade and marks the text as done.
                CCCallFunc func = CCCallFunc.action(this, "actionOver");
                CCSequence seq = CCSequence.actions(fadeIn, func);
                runAction(seq);
            }
        }

        /**
         * Clears both flags and hides the text so that startAction can run the fade again.
         */
        public void reset() {
            isOver = false;
            isAnim = false;
            setAlpha(0);
        }

        public void actionOver() {
            isOver = true;
            stopAllActions();
        }
    }
}
