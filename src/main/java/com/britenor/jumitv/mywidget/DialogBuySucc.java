/*
 * Purchase-success dialog with two separate callbacks. The confirm button dismisses the dialog and
 * then calls the listener given to createDialog, while setCancelListener hooks the platform cancel
 * path; set both if both exits need handling.
 */
package com.britenor.jumitv.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.britenor.jumitv.R;

/**
 * 购买成功提示。确定按钮关闭对话框后通知createDialog的监听者；返回键取消时通知setCancelListener的监听者。
 */
public class DialogBuySucc extends Dialog {

	public DialogBuySucc(Context context, int theme) {
		super(context, theme);
	}

	public void setCancelListener(final DialogCancelListener cancelListener) {
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelListener.cancel();
			}
		});
	}

	public interface DialogCancelListener {
		void cancel();
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public DialogBuySucc createDialog(final DialogCancelListener listener) {
			final DialogBuySucc dialog = new DialogBuySucc(context, R.style.Dialog);
			// Inflated with no parent, so the layout_ attributes on the XML root are not applied
			// before setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_buysucc, null);
			layout.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss does not fire the OnCancelListener, so this click reaches only the
					// createDialog listener.
					dialog.dismiss();
					listener.cancel();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
