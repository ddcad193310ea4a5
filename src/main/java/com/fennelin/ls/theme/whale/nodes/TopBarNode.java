/*
 * Draws the battery level at the top right and the missed-call and missed-message counts with
 * icons at the lower left. Taps on those counts become requests, sent through the director, to
 * open the call history or SMS. Callers push data in through missedCall, missedMsg and
 * onBatteryChange, which only update strings and a prebuilt battery bitmap; doDraw then paints
 * whatever is set. A count is drawn and tappable only while its string is non-empty. onTouch
 * tracks a press across down, move and up in two flags and fires on up.
 */
package com.fennelin.ls.theme.whale.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.fennelin.ls.theme.whale.R;
import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg;
import com.fennelin.theme.graphic.gl.GDirector;
import com.fennelin.theme.graphic.node.GNode;

import java.util.List;

public class TopBarNode extends GNode {

    private GDirector director;
    private Paint batteryPaint;
    private Bitmap batteryBorder;
    private Bitmap battery;
    private PointF batteryPos;
    private PointF batteryTxtPos;
    private Bitmap batteryBitmap;

    private Bitmap msgBitmap;
    private Bitmap phoneBitmap;
    private PointF msgPos;
    private PointF phonePos;
    private PointF msgTxtPos;
    private PointF phoneTxtPos;

    private RectF phoneTouchArea = new RectF();
    private RectF msgTouchArea = new RectF();

    private boolean isTouchOnMsg;
    private boolean isTouchOnPhone;
    private String msgNums;
    private String phoneNums;
    private String percent;
    private Rect bounds = new Rect();

    public TopBarNode(Context ctx, GDirector director) {
        super(ctx);
        this.director = director;

        // batteryPaint copies this size-30 white paint below, before paint is switched to the
        // count font, so the battery text keeps size 30 and the default typeface.
        paint.setTextSize(getDimenSize(30));
        paint.setColor(Color.WHITE);

        //电池
        batteryBorder = getBitmap(R.drawable.whale_theme_battery_border);
        Bitmap batteryOrigin = getBitmap(R.drawable.whale_theme_battery);
        // The fill image is scaled to the border size minus 12 units in width and 10 in height.
        // Drawn at offset 5, it leaves 5 units on the left, top and bottom and 7 on the right.
        battery = Bitmap.createScaledBitmap(batteryOrigin, (int) (batteryBorder.getWidth() - getDimenSize(12)),
                (int) (batteryBorder.getHeight() - getDimenSize(10)), true);

        float touchSlop = getDimenSize(10);
        //消息
        msgBitmap = getBitmap(R.drawable.whale_theme_msg);
        // The message icon's bottom sits 453 units above the screen bottom. Its touch area adds 60
        // units to the right to cover the count text, plus a 10-unit slop on every side.
        msgPos = new PointF(getDimenSize(114), dm.heightPixels - getDimenSize(453) - msgBitmap.getHeight());
        msgTouchArea = new RectF(msgPos.x - touchSlop, msgPos.y - touchSlop,
                msgPos.x + msgBitmap.getWidth() + getDimenSize(60) + touchSlop, msgPos.y + msgBitmap.getHeight() + touchSlop);
        msgTxtPos = new PointF(msgPos.x + msgBitmap.getWidth() + getDimenSize(30), msgPos.y + msgBitmap.getHeight() - getDimenSize(8));

        //电话
        phoneBitmap = getBitmap(R.drawable.whale_theme_phone);
        // The phone row sits 66 units above the message row and uses the same touch-area shape.
        phonePos = new PointF(getDimenSize(114), msgPos.y - getDimenSize(66));
        phoneTouchArea = new RectF(phonePos.x - touchSlop, phonePos.y - touchSlop,
                phonePos.x + phoneBitmap.getWidth() + getDimenSize(60) + touchSlop, phonePos.y + phoneBitmap.getHeight() + touchSlop);
        phoneTxtPos = new PointF(phonePos.x + phoneBitmap.getWidth() + getDimenSize(35), phonePos.y + phoneBitmap.getHeight() - getDimenSize(8));


        //电量
        batteryTxtPos = new PointF();
        batteryPos = new PointF(dm.widthPixels - getDimenSize(25) - batteryBorder.getWidth(), getDimenSize(12));
        batteryPaint = new Paint(paint);
        // If the font cannot be created the error is dropped, and paint stays at size 30 with its
        // previous typeface, because setTextSize(35) comes after createFont.
        try {
            Typeface type = createFont("lettergothicstd.ttf");
            paint.setTextSize(getDimenSize(35));
            paint.setTypeface(type);
        } catch (Exception e) {
        }
    }

    /**
     * Zero or negative counts clear the string, which hides the phone row and disables its touch
     * area.
     */
    public void missedCall(int missedCalls) {
        if (missedCalls > 0)
            phoneNums = String.valueOf(missedCalls);
        else phoneNums = null;
    }

    /**
     * The number shown is the list's size; a null or empty list hides the message row.
     */
    public void missedMsg(List<LockMissedMsg.MsgBean> msgBeans) {
        if (msgBeans != null && !msgBeans.isEmpty()) {
            msgNums = String.valueOf(msgBeans.size());
        } else msgNums = null;
    }

    public void onBatteryChange(String percent, final boolean isCharging) {
        // Empty input keeps the previous reading, and an unchanged value skips rebuilding the
        // bitmap.
        if (TextUtils.isEmpty(percent) || percent.equals(this.percent)) return;
        this.percent = percent;
        measureTxt(percent, bounds, batteryPaint);
        // The text ends 16 units left of the battery, with its baseline 4 units above the
        // battery's bottom.
        batteryTxtPos.x = batteryPos.x - bounds.width() - getDimenSize(16);
        batteryTxtPos.y = batteryPos.y + batteryBorder.getHeight() - getDimenSize(4);

        // Every % is stripped before parsing, so "75%" gives 75 and a rate of 0.75. Text that is
        // not an integer throws NumberFormatException.
        int level = Integer.valueOf(percent.replaceAll("%", ""));
        float rate = level / 100f;
        // A fresh bitmap is composed on each change: the border first, then the fill clipped to
        // rate of its width. With a fill 100 px wide and off of 5, 75% clips x from 5 to 80.
        batteryBitmap = Bitmap.createBitmap(batteryBorder.getWidth(), batteryBorder.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(batteryBitmap);
        canvas.drawBitmap(batteryBorder, 0, 0, batteryPaint);
        canvas.save();
        int off = (int) getDimenSize(5);
        Rect area = new Rect(off, off, (int) (battery.getWidth() * rate) + off, battery.getHeight() + off);
        canvas.clipRect(area);
        canvas.drawBitmap(battery, off, off, batteryPaint);
        canvas.restore();
    }

    @Override
    public void doDraw(Canvas canvas) {
        // The battery text and bitmap use batteryPaint; the counts use paint with the loaded font.
        if (!TextUtils.isEmpty(percent))
            canvas.drawText(percent, batteryTxtPos.x, batteryTxtPos.y, batteryPaint);
        if (batteryBitmap != null)
            canvas.drawBitmap(batteryBitmap, batteryPos.x, batteryPos.y, batteryPaint);
        if (!TextUtils.isEmpty(phoneNums)) {
            canvas.drawBitmap(phoneBitmap, phonePos.x, phonePos.y, paint);
            canvas.drawText(phoneNums, phoneTxtPos.x, phoneTxtPos.y, paint);
        }
        if (!TextUtils.isEmpty(msgNums)) {
            canvas.drawBitmap(msgBitmap, msgPos.x, msgPos.y, paint);
            canvas.drawText(msgNums, msgTxtPos.x, msgTxtPos.y, paint);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both flags reset on every down. The phone is checked first, so where the two
                // areas overlap the phone wins.
                isTouchOnMsg = false;
                isTouchOnPhone = false;
                if (!TextUtils.isEmpty(phoneNums)) {
                    if (phoneTouchArea.contains(x, y)) {
                        isTouchOnPhone = true;
                        return true;
                    }
                }
                if (!TextUtils.isEmpty(msgNums)) {
                    if (msgTouchArea.contains(x, y)) {
                        isTouchOnMsg = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding out of the pressed area clears the flag and cancels the tap. Sliding
                // back in does not restore it, because the flag is then false.
                if (isTouchOnPhone) {
                    if (phoneTouchArea.contains(x, y)) {
                        isTouchOnPhone = true;
                        return true;
                    } else isTouchOnPhone = false;
                } else if (isTouchOnMsg) {
                    if (msgTouchArea.contains(x, y)) {
                        isTouchOnMsg = true;
                        return true;
                    } else isTouchOnMsg = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a press that stayed inside its area until up opens a screen. The null check
                // skips the request after release, since release clears director.
                if (isTouchOnMsg) {
                    isTouchOnMsg = false;
                    if (director != null) {
                        director.startAct(StartActRequest.OPEN_SMS);
                    }
                    return true;
                } else if (isTouchOnPhone) {
                    isTouchOnPhone = false;
                    if (director != null) {
                        director.startAct(StartActRequest.OPEN_PHONEHISTORY);
                    }
                    return true;
                }
                break;
        }
        // Events not handled above go to the base node.
        return super.onTouch(event);
    }

    @Override
    public void release() {
        recycleBitmap(battery);
        recycleBitmap(batteryBorder);
        recycleBitmap(batteryBitmap);
        recycleBitmap(phoneBitmap);
        recycleBitmap(msgBitmap);
        director = null;
        ctx = null;
    }

}
