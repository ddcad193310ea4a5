/*
 * Draws a title image and, below it, the current time as HH:mm and the date as MM/dd, both
 * centered horizontally with one shared paint. setDate formats and measures both strings and
 * caches where they go, so it must run again whenever the clock changes. doDraw only paints the
 * cached values.
 */
package com.fennelin.ls.theme.whale.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.fennelin.ls.theme.whale.R;
import com.fennelin.theme.graphic.node.GNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间控制节点
 * 
 */
public class DateTimeNode extends GNode {
	private Rect bound = new Rect();
	private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm",
			Locale.getDefault());
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MM/dd",
			Locale.getDefault());
	private String hour;
	private String month;
	private float hourX;
	private float hourY;
	private float monthX;
	private float monthY;
	private float hourTxtSize;
	private float monthTxtSize;
	Bitmap txtBitmap;
	float txtX;
	float txtY;
	
	public DateTimeNode(Context ctx) {
		super(ctx);
		try {
			Typeface ft = createFont("lettergothicstd.ttf");
			paint.setTypeface(ft);
		} catch (Exception e) {
		}
		hourTxtSize = getDimenSize(80);
		monthTxtSize = getDimenSize(48);
		paint.setTextSize(hourTxtSize);
		paint.setColor(Color.parseColor("#fcfffd"));

		txtBitmap = getBitmap(R.drawable.whale_theme_txt);
		txtX = getScreenHCenterX(txtBitmap);
		txtY = getDimenSize(88);

		setDate();
	}

	public void setDate() {
		Date date = new Date();
		hour = hourFormat.format(date);
		paint.setTextSize(hourTxtSize);
		measureTxt(hour, bound, paint);
		// Centering uses integer division: on a 1080-pixel screen a 301-pixel-wide time string
		// gives 540 - 150 = 390.
		hourX = dm.widthPixels / 2 - bound.width() / 2;
		// drawText takes a baseline, so the time's y adds its measured height below the title
		// image and a gap.
		hourY = txtY + txtBitmap.getHeight()
				+ getDimenSize(72) + bound.height();
		
		month = monthFormat.format(date);
		paint.setTextSize(monthTxtSize);
		measureTxt(month, bound, paint);
		monthX = dm.widthPixels / 2 - bound.width() / 2;
		monthY = hourY + getDimenSize(50) + bound.height();
	}

	@Override
	public void doDraw(Canvas canvas) {
		canvas.drawBitmap(txtBitmap, txtX, txtY, paint);
		// The shared paint's text size is set again before each string, because setDate leaves it
		// at the date size.
		paint.setTextSize(hourTxtSize);
		canvas.drawText(hour, hourX, hourY, paint);
		paint.setTextSize(monthTxtSize);
		canvas.drawText(month, monthX, monthY, paint);
	}

	@Override
	public void release() {
		recycleBitmap(txtBitmap);
		ctx = null;
	}
}
