package com.britenor.jumitv.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britenor.jumitv.R;

/**
 * 直播间的确认对话框（去登录、余额不足去充值）：提示文字和确定、取消两个按钮。
 * 按钮只通知监听者，由调用者关闭对话框。
 */
public class DialogZhibo extends Dialog {
	private ZhiboDialogBtnListener listener;

	public DialogZhibo(Context context, int theme) {
		super(context, theme);
	}

	public void setZhiboDialogBtnListener(ZhiboDialogBtnListener listener) {
		this.listener = listener;
	}

	public interface ZhiboDialogBtnListener {
		void confirm();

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

		public DialogZhibo createDialog() {
			final DialogZhibo dialog = new DialogZhibo(context, R.style.exit_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_chargeroom, null);
			((TextView) layout.findViewById(R.id.txtvMess)).setText(mess);
			TextView txtvBtnOk = (TextView) layout.findViewById(R.id.txtvBtnOk);
			txtvBtnOk.setText(okFont);
			txtvBtnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.listener != null) {
						dialog.listener.confirm();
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
