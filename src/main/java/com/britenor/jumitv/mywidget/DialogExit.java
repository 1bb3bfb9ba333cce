/*
 * Exit confirmation built on PromptDialog. Its Builder supplies the exit layout, and the ok and
 * cancel buttons reach the listener's exit and cancel through onOk and onCancelButton.
 */
package com.britenor.jumitv.mywidget;

import android.content.Context;

import com.britenor.jumitv.R;

/**
 * 退出确认对话框。
 */
public class DialogExit extends PromptDialog {
	/**
	 * Checked for null at each click, so while it is unset both buttons do nothing.
	 */
	private ExitDialogBtnListener listener;

	public DialogExit(Context context) {
		super(context);
	}

	public void setExitDialogBtnListener(ExitDialogBtnListener listener) {
		this.listener = listener;
	}

	public interface ExitDialogBtnListener {
		void exit();

		void cancel();
	}

	@Override
	void onOk() {
		if (listener != null) {
			listener.exit();
		}
	}

	@Override
	void onCancelButton() {
		if (listener != null) {
			listener.cancel();
		}
	}

	public static class Builder extends PromptDialog.Builder<DialogExit> {
		public Builder(Context context) {
			super(context, R.layout.layout_dialog_exit);
		}

		@Override
		DialogExit newDialog(Context context) {
			return new DialogExit(context);
		}
	}
}
