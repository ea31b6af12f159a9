/*
 * Adapts a list of strings into picker rows, drawing the row at selectIndex in a highlight colour
 * and every other row in a plain dark one.
 */
package com.fenritec.apptheme.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenritec.apptheme.R;

import java.util.List;

public class ItemPickerAdapter extends BaseAdapter {

	private List<String> items;
	private int selectIndex;

	public ItemPickerAdapter(List<String> items, int selectIndex)
	{
		this.items = items;
		this.selectIndex = selectIndex;
	}

	/**
	 * Only stores the index; rows take the new colour when the list rebinds them, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectIndex(int selectIndex)
	{
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount()
	{
		// A null list shows as an empty picker.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View v, final ViewGroup parent)
	{
		// Recycled rows are reused, and the colour is set on every bind so a row that was once
		// selected loses the highlight.
		if (v == null)
		{
			v = ViewGroup.inflate(parent.getContext(),R.layout.item_dialog_listitem, null);
		}

		final String item = items.get(position);
		TextView tvName = (TextView) v.findViewById(R.id.text);
		tvName.setText(item);
		if (selectIndex == position) {
			tvName.setTextColor(Color.argb(255,254,97,182));
		} else {
			tvName.setTextColor(Color.argb(255,51,51,51));
		}

		return v;
	}
}
