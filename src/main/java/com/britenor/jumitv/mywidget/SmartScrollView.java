/*
 * A ScrollView that checks, on every scroll change, whether the bottom of its first child is in
 * view and then calls the one registered listener. Registering and unregistering only replace that
 * field.
 */
package com.britenor.jumitv.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到底部时通知监听者的ScrollView（用于分页加载）
 */
public class SmartScrollView extends ScrollView {
	private OnScrollBottomListener onScrollBottomListener;

	public SmartScrollView(Context context) {
		super(context);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 内容底边已进入可见区域即为到底
		if (onScrollBottomListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			// Fires on every scroll event while at the bottom, so the listener can be called
			// several times in a row. For example, t 1200, height 800 and child 2000 give 2000 >=
			// 2000, so it fires.
			onScrollBottomListener.scrollToBottom();
		}
	}

	public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
		onScrollBottomListener = listener;
	}

	public void unRegisterOnScrollViewScrollToBottom() {
		onScrollBottomListener = null;
	}

	public interface OnScrollBottomListener {
		void scrollToBottom();
	}
}
