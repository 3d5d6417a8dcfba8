/*
 * Lets Button measure itself as usual and then replaces the height with the measured width, so the
 * button stays square whatever height the layout offers.
 */
package com.application.golffrontier.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button kept square: its height follows its measured width.
 */
public class SquareButton extends Button {
	public SquareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = getMeasuredWidth();
		setMeasuredDimension(size, size);
	}
}
