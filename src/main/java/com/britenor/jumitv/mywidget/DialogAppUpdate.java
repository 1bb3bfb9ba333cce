package com.britenor.jumitv.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britenor.jumitv.R;

/**
 * 版本更新对话框：更新说明和更新、取消两个按钮。
 * 按钮只通知监听者，由调用者关闭对话框。
 */
public class DialogAppUpdate extends Dialog {
	private UpateDialogBtnListener listener;

	public DialogAppUpdate(Context context, int theme) {
		super(context, theme);
	}

	public void setUpateDialogBtnListener(UpateDialogBtnListener listener) {
		this.listener = listener;
	}

	public interface UpateDialogBtnListener {
		void update();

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

		public DialogAppUpdate createDialog() {
			final DialogAppUpdate dialog = new DialogAppUpdate(context, R.style.exit_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_appupdate, null);
			((TextView) layout.findViewById(R.id.txtvMess)).setText(mess);
			TextView txtvBtnOk = (TextView) layout.findViewById(R.id.txtvBtnOk);
			txtvBtnOk.setText(okFont);
			txtvBtnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.listener != null) {
						dialog.listener.update();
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
