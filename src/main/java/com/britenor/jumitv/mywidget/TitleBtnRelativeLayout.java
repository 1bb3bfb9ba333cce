package com.britenor.jumitv.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 首页标题栏上遥控器可选中的按钮
 */
public class TitleBtnRelativeLayout extends RelativeLayout {

	public TitleBtnRelativeLayout(Context context) {
		super(context);
		// Focusable so the remote's D-pad can select it. Every constructor sets this.
		setFocusable(true);
	}

	public TitleBtnRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public TitleBtnRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}
}
