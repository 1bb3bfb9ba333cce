package com.britenor.jumitv.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britenor.jumitv.R;

/**
 * 退出确认对话框：提示文字和确定、取消两个按钮。
 * 按钮只通知监听者，由调用者关闭对话框。
 */
public class DialogExit extends Dialog {
	private ExitDialogBtnListener listener;

	public DialogExit(Context context, int theme) {
		super(context, theme);
	}

	public void setExitDialogBtnListener(ExitDialogBtnListener listener) {
		this.listener = listener;
	}

	public interface ExitDialogBtnListener {
		void exit();

		void cancel();
	}

	public static class Builder {
		private Context context;
		private String mess;
		private String okFont;
		private String cancelFont;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMess(String mess) {
			this.mess = mess;
			return this;
		}

		public Builder setOkFont(String okFont) {
			this.okFont = okFont;
			return this;
		}

		public Builder setCancelFont(String cancelFont) {
			this.cancelFont = cancelFont;
			return this;
		}

		public DialogExit createDialog() {
			final DialogExit dialog = new DialogExit(context, R.style.exit_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_exit, null);
			((TextView) layout.findViewById(R.id.txtvMess)).setText(mess);
			TextView txtvBtnOk = (TextView) layout.findViewById(R.id.txtvBtnOk);
			txtvBtnOk.setText(okFont);
			txtvBtnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.listener != null) {
						dialog.listener.exit();
					}
				}
			});
			TextView txtvBtnCancel = (TextView) layout.findViewById(R.id.txtvBtnCancel);
			txtvBtnCancel.setText(cancelFont);
			txtvBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.listener != null) {
						dialog.listener.cancel();
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
