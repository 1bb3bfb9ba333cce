/*
 * A TextView that makes itself focusable in all three constructors, so remote-control key
 * navigation can select it.
 */
package com.britenor.jumitv.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 遥控器可选中的文字按钮
 */
public class MyButtonView extends TextView {

	public MyButtonView(Context context) {
		super(context);
		// Runs after super, so it overrides a focusable value given in XML attributes.
		setFocusable(true);
	}

	public MyButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public MyButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}
}
