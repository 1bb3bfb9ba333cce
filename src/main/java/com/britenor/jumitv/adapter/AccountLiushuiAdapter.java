/*
 * Fills each row of an account history list from a UserScoreHistoryWaterListBean, showing its
 * creation time, title and score description. Rows are inflated once and then recycled through a
 * ViewHolder kept in the view's tag. The amount text is colored by the bean's type.
 */
package com.britenor.jumitv.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenor.jumitv.R;
import com.britenor.jumitv.activity.KBaseActivity;
import com.britenor.jumitv.model.UserScoreHistoryWaterListBean;

public class AccountLiushuiAdapter extends KBaseAdapter<UserScoreHistoryWaterListBean> {

	static class ViewHolder {
		TextView txtTime;
		TextView txtTitle;
		TextView txtJine;
	}

	public AccountLiushuiAdapter(KBaseActivity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// three text views are looked up just this once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_liushui, parent, false);
			holder = new ViewHolder();
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtJine = (TextView) convertView.findViewById(R.id.txtJine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserScoreHistoryWaterListBean bean = itemList.get(position);
		holder.txtTime.setText(bean.getCreateTime());
		holder.txtTitle.setText(bean.getTitle());
		Resources resources = context.getResources();
		// Type 1 takes the jine0 color and any other value, such as 0 or 2, takes jine1. Both
		// branches set the same text, so only the color differs.
		switch (bean.getType()) {
		case 1:
			holder.txtJine.setText(bean.getScoreDesc());
			holder.txtJine.setTextColor(resources.getColor(R.color.color_liushui_item_jine0));
			break;
		default:
			holder.txtJine.setText(bean.getScoreDesc());
			holder.txtJine.setTextColor(resources.getColor(R.color.color_liushui_item_jine1));
			break;
		}
		return convertView;
	}
}
