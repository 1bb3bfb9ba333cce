/*
 * Update prompt built on PromptDialog. Its Builder supplies the update layout and newDialog, and
 * the ok and cancel buttons reach the listener's update and cancel through onOk and
 * onCancelButton.
 */
package com.britenor.jumitv.mywidget;

import android.content.Context;

import com.britenor.jumitv.R;

/**
 * 版本更新对话框：更新说明和更新、取消两个按钮。
 */
public class DialogAppUpdate extends PromptDialog {
	/**
	 * Read when a button is clicked, so it may be set after createDialog; while it is null, both
	 * buttons do nothing.
	 */
	private UpdateDialogBtnListener listener;

	public DialogAppUpdate(Context context) {
		super(context);
	}

	public void setUpdateDialogBtnListener(UpdateDialogBtnListener listener) {
		this.listener = listener;
	}

	public interface UpdateDialogBtnListener {
		void update();

		void cancel();
	}

	@Override
	void onOk() {
		if (listener != null) {
			listener.update();
		}
	}

	@Override
	void onCancelButton() {
		if (listener != null) {
			listener.cancel();
		}
	}

	public static class Builder extends PromptDialog.Builder<DialogAppUpdate> {
		public Builder(Context context) {
			super(context, R.layout.layout_dialog_appupdate);
		}

		@Override
		DialogAppUpdate newDialog(Context context) {
			return new DialogAppUpdate(context);
		}
	}
}
