/*
 * Subclasses supply getView; count, item and id come from itemList, and each row's id is its
 * position.
 */
package com.britenor.jumitv.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.britenor.jumitv.activity.KBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows in itemList; addItems and clearItems refresh the list.
 */
public abstract class KBaseAdapter<T> extends BaseAdapter {

	protected KBaseActivity context;
	protected LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before the first addItems.
	 */
	protected List<T> itemList = new ArrayList<T>();

	public KBaseAdapter(KBaseActivity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends after the rows already held rather than replacing them; a replace is clearItems
	 * followed by addItems.
	 */
	public void addItems(List<T> items) {
		itemList.addAll(items);
		notifyDataSetChanged();
	}

	public void clearItems() {
		itemList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
