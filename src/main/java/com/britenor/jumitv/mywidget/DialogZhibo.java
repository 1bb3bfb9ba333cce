/*
 * Live-room confirmation built on PromptDialog. Its Builder supplies the chargeroom layout, and
 * the ok and cancel buttons reach the listener's confirm and cancel through onOk and
 * onCancelButton.
 */
package com.britenor.jumitv.mywidget;

import android.content.Context;

import com.britenor.jumitv.R;

/**
 * 直播间的确认对话框（去登录、余额不足去充值）。
 */
public class DialogZhibo extends PromptDialog {
	/**
	 * Read when a button is clicked, so it may be set after createDialog; while it is null, both
	 * buttons do nothing.
	 */
	private ZhiboDialogBtnListener listener;

	public DialogZhibo(Context context) {
		super(context);
	}

	public void setZhiboDialogBtnListener(ZhiboDialogBtnListener listener) {
		this.listener = listener;
	}

	public interface ZhiboDialogBtnListener {
		void confirm();

		void cancel();
	}

	@Override
	void onOk() {
		if (listener != null) {
			listener.confirm();
		}
	}

	@Override
	void onCancelButton() {
		if (listener != null) {
			listener.cancel();
		}
	}

	public static class Builder extends PromptDialog.Builder<DialogZhibo> {
		public Builder(Context context) {
			super(context, R.layout.layout_dialog_chargeroom);
		}

		@Override
		DialogZhibo newDialog(Context context) {
			return new DialogZhibo(context);
		}
	}
}
