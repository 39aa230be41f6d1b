/*
 * Lists option strings and shows the check image on every row whose text equals currentStr.
 * Duplicate strings are all checked, and a null currentStr checks none.
 */
package com.solrino.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrino.app.R;

/**
 * 房贷计算器选项列表，当前选中的一项显示勾选图
 */
public class MortgageRatioAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] items;
	/**当前选中的文字*/
	private String currentStr;

	public MortgageRatioAdapter(Context context, String[] items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setCurrentStr(String currentStr) {
		// Does not notify the list; call notifyDataSetChanged after it if rows are already shown.
		this.currentStr = currentStr;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mortgage_ratio_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(items[position]);
		// Set both ways on every call, because a recycled row would otherwise keep the previous
		// row's check.
		convertView.findViewById(R.id.item_img).setVisibility(
				items[position].equals(currentStr) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
