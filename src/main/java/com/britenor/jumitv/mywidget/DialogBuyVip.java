/*
 * VIP purchase dialog. The Builder fills the course name, lecturer name, price, unit and balance
 * rows from a GetTargetServiceProductBean, then wires the pay and cancel views to a
 * DialogBuyVipActionListener. All values are read from the bean once, at createDialog time.
 */
package com.britenor.jumitv.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britenor.jumitv.R;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.model.ServiceProductBean;

/**
 * 开通VIP房间服务：房间、讲师、价格和余额。余额够时显示余额，不够时显示余额和差额。
 * 支付、取消按钮先关闭对话框再通知createDialog的监听者；返回键取消时通知setCancelListener的监听者。
 */
public class DialogBuyVip extends Dialog {

	public DialogBuyVip(Context context, int theme) {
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

	public interface DialogBuyVipActionListener {
		void buyVipProduct();

		void cancel();
	}

	public interface DialogCancelListener {
		void cancel();
	}

	public static class Builder {
		private Context context;
		/**
		 * Must be set before createDialog, which dereferences it without a null check.
		 */
		private GetTargetServiceProductBean bean;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setGetTargetServiceProductBean(GetTargetServiceProductBean bean) {
			this.bean = bean;
			return this;
		}

		/**
		 * When the product is null, the price and balance views keep their layout defaults, yet
		 * the pay button still calls buyVipProduct.
		 */
		public DialogBuyVip createDialog(final DialogBuyVipActionListener listener) {
			final DialogBuyVip dialog = new DialogBuyVip(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_buyvip, null);
			((TextView) layout.findViewById(R.id.txtvCourseName)).setText(bean.getRoomTitle());
			((TextView) layout.findViewById(R.id.txtvLecName)).setText(bean.getNickName());
			// 产品可能已下架（为null），此时不显示价格，支付时由调用者提示
			ServiceProductBean product = bean.getServiceProductBean();
			if (product != null) {
				int yue = bean.getTotalScore();
				((TextView) layout.findViewById(R.id.txtvPrice)).setText(String.valueOf(product.getPrice()));
				((TextView) layout.findViewById(R.id.txtvUnit)).setText("牛币/" + product.getUnit() + product.getUnitStr());
				// Example: price 50 and balance 30 give isEnough false, so the shortfall row shows
				// and txtvChaE reads 20. A balance of 50 shows the balance row instead, because
				// equality counts as enough.
				boolean isEnough = yue >= product.getPrice();
				// Exactly one of the two balance rows is visible, but both text fields are filled
				// either way.
				layout.findViewById(R.id.layoutYuEZu).setVisibility(isEnough ? View.VISIBLE : View.GONE);
				layout.findViewById(R.id.layoutYuEBuZu).setVisibility(isEnough ? View.GONE : View.VISIBLE);
				((TextView) layout.findViewById(R.id.txtvJine)).setText(String.valueOf(yue));
				((TextView) layout.findViewById(R.id.txtvJineBuzu)).setText(String.valueOf(yue));
				((TextView) layout.findViewById(R.id.txtvChaE)).setText(String.valueOf(product.getPrice() - yue));
			}
			// Both buttons dismiss first and then call the listener; dismiss does not trigger the
			// OnCancelListener, so each click fires only one callback.
			layout.findViewById(R.id.btnConfirmBuy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.buyVipProduct();
				}
			});
			layout.findViewById(R.id.txtvBtnCancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.cancel();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
