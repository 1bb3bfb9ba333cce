/*
 * Builds a dialog whose only content is a QR image. The logo drawable is turned into a Bitmap by
 * ImageUtil and passed, with the download-page URL and the qrW and qrH size, to QRCodeUtil. The
 * dialog has no buttons, and this class attaches no listener.
 */
package com.britenor.jumitv.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.R;
import com.britenor.jumitv.util.ImageUtil;
import com.britenor.jumitv.util.QRCodeUtil;

/**
 * 充值：电视上不能充值，显示下载手机App的二维码，用手机充值。返回键关闭（OnCancelListener）。
 */
public class DialogRecharge extends Dialog {

	public DialogRecharge(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public DialogRecharge createDialog() {
			DialogRecharge dialog = new DialogRecharge(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_recharge, null);
			// The QR bitmap is rebuilt on every createDialog call, on the caller's thread.
			Bitmap logo = ImageUtil.DrawableToBitmap(context.getResources().getDrawable(R.drawable.zxing_logo));
			((ImageView) layout.findViewById(R.id.imgvQR)).setImageBitmap(QRCodeUtil.createQRImage(
					ActivityStaticValue.Url_TVAPP_DownloadPage, ActivityStaticValue.qrW, ActivityStaticValue.qrH, logo));
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
