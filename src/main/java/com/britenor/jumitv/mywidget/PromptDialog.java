/*
 * Shared base for the two-button prompts. The generic Builder collects the message and button
 * labels, gets an instance from the subclass through newDialog, inflates the subclass's layout,
 * and wires the ok and cancel views to the abstract onOk and onCancelButton. Neither click
 * dismisses the dialog.
 */
package com.britenor.jumitv.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britenor.jumitv.R;

/**
 * DialogExit、DialogZhibo、DialogAppUpdate共用：提示文字和确定、取消两个按钮。
 * 按钮只通知监听者，由调用者关闭对话框。
 */
abstract class PromptDialog extends Dialog {

	PromptDialog(Context context) {
		// Every subclass shares the exit_dialog style; only the layout, chosen by each Builder,
		// differs.
		super(context, R.style.exit_dialog);
	}

	/** 确定按钮 */
	abstract void onOk();

	/** 取消按钮 */
	abstract void onCancelButton();

	abstract static class Builder<D extends PromptDialog> {
		private final Context context;
		private final int layoutId;
		private String mess;
		private String okFont;
		private String cancelFont;

		Builder(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
		}

		public Builder<D> setMess(String mess) {
			this.mess = mess;
			return this;
		}

		public Builder<D> setOkFont(String okFont) {
			this.okFont = okFont;
			return this;
		}

		public Builder<D> setCancelFont(String cancelFont) {
			this.cancelFont = cancelFont;
			return this;
		}

		abstract D newDialog(Context context);

		/**
		 * The layout must contain txtvMess, txtvBtnOk and txtvBtnCancel, or findViewById returns
		 * null and this method throws. A label that was never set passes null to setText, which
		 * shows empty text.
		 */
		public D createDialog() {
			final D dialog = newDialog(context);
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			((TextView) layout.findViewById(R.id.txtvMess)).setText(mess);
			TextView txtvBtnOk = (TextView) layout.findViewById(R.id.txtvBtnOk);
			txtvBtnOk.setText(okFont);
			txtvBtnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.onOk();
				}
			});
			TextView txtvBtnCancel = (TextView) layout.findViewById(R.id.txtvBtnCancel);
			txtvBtnCancel.setText(cancelFont);
			txtvBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.onCancelButton();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
