/*
 * A RelativeLayout that makes itself focusable in all three constructors, so remote-control
 * navigation can select the whole area as one target.
 */
package com.britenor.jumitv.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 遥控器可选中的按钮区域
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
		// Set after super, so it overrides a focusable value given in XML.
		setFocusable(true);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}
}
