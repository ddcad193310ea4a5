/*
 * Draws an animated arrow near the bottom of the screen that the user drags right to unlock.
 * doDraw advances a frame counter on each call, so the three arrow images cycle at a rate tied to
 * the draw rate. onTouch moves the arrow with the finger between startX and endX. On up, it either
 * asks the director to unlock or snaps the arrow back.
 */
package com.fennelin.ls.theme.whale.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fennelin.ls.theme.whale.R;
import com.fennelin.theme.graphic.engine.types.CGPoint;
import com.fennelin.theme.graphic.gl.GDirector;
import com.fennelin.theme.graphic.node.GNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 箭头动画
 */
public class UnlockBarNode extends GNode {

    private GDirector director;
    private int frame;
    private int step;
    private List<Bitmap> arrowBitmapList = new ArrayList<Bitmap>();
    boolean isTouch;
    final int stepCount = 20;
    private float dx, dy;
    boolean unlock;

    public UnlockBarNode(Context ctx, GDirector director) {
        super(ctx);
        this.director = director;
        arrowBitmapList.add(getBitmap(R.drawable.whale_theme_arrow0));
        arrowBitmapList.add(getBitmap(R.drawable.whale_theme_arrow1));
        arrowBitmapList.add(getBitmap(R.drawable.whale_theme_arrow2));
        Bitmap b = arrowBitmapList.get(0);
        dx = getScreenHCenterX(b);
        // The arrow's bottom sits 137 units above the screen bottom. The touch area is fixed at
        // this start position, widened by 200 units on each side and 100 above and below, and it
        // does not follow the arrow.
        dy = dm.heightPixels - getDimenSize(137) - b.getHeight();
        float l = getDimenSize(200);
        float h = getDimenSize(100);
        touchArea = new RectF(dx - l, dy - h,
                dx + b.getWidth() + l, dy + b.getHeight() + h);

        // The arrow can travel at most 200 units to the right, and unlock arms at 150 (endX minus
        // 50).
        startX = dx;
        endX = startX + getDimenSize(200);
        unlockX = endX - getDimenSize(50);
    }

    public CGPoint getPos() {
        return CGPoint.ccp(dx, dy);
    }

    @Override
    public void doDraw(Canvas canvas) {
        doLogic();
        canvas.drawBitmap(arrowBitmapList.get(frame), dx, dy, paint);
    }

    private void doLogic() {
        // Each image stays for 20 draws, so a full loop of the three images takes 60 draws.
        step++;
        if (step >= stepCount) {
            step = 0;
            frame++;
            if (frame >= arrowBitmapList.size()) frame = 0;
        }
    }

    float downX;
    private RectF touchArea;
    private float startX;
    private float unlockX;
    private float endX;

    @Override
    public boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new down clears any state left over from a previous gesture.
                isTouch = false;
                unlock = false;
                if (touchArea.contains(x, y)) {
                    isTouch = true;
                    downX = x;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouch) {
                    // Whether the phone unlocks depends on where the arrow was at the last move,
                    // not on the up position.
                    if (unlock) {
                        if (director != null) {
                            director.unlock();
                        }
                    } else restoreUnlockBar();
                    isTouch = false;
                    unlock = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never unlocks: the arrow goes back.
                if (isTouch) restoreUnlockBar();
                isTouch = false;
                unlock = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouch) {
                    float ddx = x - downX;
                    // A 10-unit dead zone ignores small jitter; beyond it the arrow follows the
                    // finger, clamped at endX. For example, a 160-unit drag gives dx = startX +
                    // 160, past unlockX, so unlock is armed, while a 260-unit drag stops at startX
                    // + 200. Moves to the left or within the dead zone leave dx and unlock as they
                    // were.
                    if (ddx > getDimenSize(10)) {
                        dx = startX + ddx;
                        if (dx > endX) dx = endX;
                        unlock = dx >= unlockX;
                    }
                    return true;
                }
                break;
        }
        // Events not consumed above return false instead of going to the base node.
        return false;
    }

    @Override
    public void release() {
        for (int i = 0; i < arrowBitmapList.size(); i++) {
            recycleBitmap(arrowBitmapList.get(i));
        }
        arrowBitmapList.clear();
        director = null;
        ctx = null;
    }

    /**
     * Returns the arrow to its start position; the frame animation is not affected.
     */
    public void restoreUnlockBar() {
        dx = startX;
    }

}
