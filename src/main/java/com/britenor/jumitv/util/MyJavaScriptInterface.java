/*
 * Forwards a room id from page script to the listener given at construction. The context argument
 * is not kept.
 */
package com.britenor.jumitv.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 网页调用的JS接口，TrainCourseWebActivity以"ncp"注册。
 * 网页中调用：window.ncp.doAction(roomId)
 */
public class MyJavaScriptInterface {
	private OnJsCallBackListener listener;

	public MyJavaScriptInterface(Context context, OnJsCallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * 网页点击订阅某房间时调用，把房间ID交给页面处理。
	 */
	@JavascriptInterface
	public void doAction(String roomId) {
		// WebView calls JavascriptInterface methods on a background thread, so the listener must
		// post any view work to the main thread.
		listener.doAction(roomId);
	}

	public interface OnJsCallBackListener {
		void doAction(String roomId);
	}
}
