/*
 * Renders message rows, each showing a sender name and the message text, recycled through a
 * ViewHolder held in the view's tag. addItem appends to the end of the item list, so a new message
 * takes the last position.
 */
package com.britenor.jumitv.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenor.jumitv.R;
import com.britenor.jumitv.activity.KBaseActivity;
import com.britenor.jumitv.model.MessageBean;

public class HudongAdapter extends KBaseAdapter<MessageBean> {

	static class ViewHolder {
		TextView txtName;
		TextView txtMess;
	}

	/**
	 * Kept from construction so that each getView call can look up colors without going back to
	 * the activity.
	 */
	private Resources resources;

	public HudongAdapter(KBaseActivity context) {
		super(context);
		resources = context.getResources();
	}

	public void addItem(MessageBean item) {
		itemList.add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hudong, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtMess = (TextView) convertView.findViewById(R.id.txtMess);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBean bean = itemList.get(position);
		holder.txtName.setText(bean.getSendUserName());
		holder.txtMess.setText(bean.getMessage());
		// Type 1 messages get the gift color and every other type gets the normal color. The color
		// is set on every call because a recycled row may still carry the previous item's color.
		if (bean.getType() == 1) {
			holder.txtMess.setTextColor(resources.getColor(R.color.color_zhibodetail_gift_mess));
		} else {
			holder.txtMess.setTextColor(resources.getColor(R.color.color_zhibodetail_normal_mess));
		}
		return convertView;
	}
}
