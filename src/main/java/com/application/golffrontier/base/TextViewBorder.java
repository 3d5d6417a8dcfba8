/*
 * Draws the TextView first and then border lines over it with one Paint, set at construction from
 * the BorderWidth and BorderColor attributes, which default to 1 pixel and black. The left and
 * bottom lines are always drawn. drawTopBorder and drawRightBorder switch the other two lines and
 * invalidate the view, so the change appears on the next draw.
 */
package com.application.golffrontier.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A scorecard cell: a TextView with a left and bottom border of BorderWidth and BorderColor, and
 * optionally a top and a right one.
 */
public class TextViewBorder extends TextView {
	private final Paint m_Paint = new Paint();
	private boolean m_bTopBorder;
	private boolean m_bRightBorder;

	public TextViewBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewBorder);
		m_Paint.setStrokeWidth(a.getDimension(R.styleable.TextViewBorder_BorderWidth, 1));
		m_Paint.setColor(a.getColor(R.styleable.TextViewBorder_BorderColor, Color.BLACK));
		a.recycle();
	}

	public void drawTopBorder(boolean draw) {
		m_bTopBorder = draw;
		invalidate();
	}

	public void drawRightBorder(boolean draw) {
		m_bRightBorder = draw;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Coordinates end at width − 1 and height − 1, so the bottom and right lines fall on the
		// last pixel row and column inside the view.
		int w = getWidth() - 1, h = getHeight() - 1;
		canvas.drawLine(0, 0, 0, h, m_Paint);
		canvas.drawLine(0, h, w, h, m_Paint);
		if (m_bTopBorder)
			canvas.drawLine(0, 0, w, 0, m_Paint);
		if (m_bRightBorder)
			canvas.drawLine(w, 0, w, h, m_Paint);
	}
}
