/*
 * Feeds a list view with rows from Returninfo items, reusing the cargo row layout. The label
 * column is IDATE or SITE according to the owning fragment's kjJyDataMiniFilter. Weight and BILL
 * fill the other two columns. Rows labelled 汇总 turn red and the others black. onDataChange
 * replaces the list and triggers a redraw.
 */
package com.example.ane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.bean.Returninfo;
import com.example.ane.fragment.JyDataMiniFragment;

import java.util.List;

public class KjJyDataMiniAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;
	private JyDataMiniFragment fragment;

	public KjJyDataMiniAdapter(Context mContext, List<Returninfo> mDataList,
			JyDataMiniFragment fragment) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
		this.fragment = fragment;
	}

	/**
	 * Holds the caller's list itself rather than a copy; a null list makes getCount throw.
	 */
	public void onDataChange(List<Returninfo> mDataList) {
		this.mDataList = mDataList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A view that is handed back must come from this same layout, since its tag is cast to this
	 * adapter's ViewHolder.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.cargo_list_item, parent,
					false);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.tv_weight = (TextView) view.findViewById(R.id.tv_weight);
			viewHolder.tv_bill = (TextView) view.findViewById(R.id.tv_bill);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The filter is read on each call, so the label source follows the filter state at draw
		// time.
		if (fragment.kjJyDataMiniFilter.isTime()) {
			viewHolder.tv_date.setText(mDataList.get(position).getIDATE());
		} else {
			viewHolder.tv_date.setText(mDataList.get(position).getSITE());
		}
		viewHolder.tv_weight.setText(mDataList.get(position).getWEIGHT());
		// BILL is always shown here, whatever the filter says.
		viewHolder.tv_bill.setText(mDataList.get(position).getBILL());
		// The comparison uses the label set just above. Both branches set colours so that recycled
		// rows drop any earlier red.
		if (viewHolder.tv_date.getText().toString().equals("汇总")) {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_weight.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_bill.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
		} else {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_weight.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_bill.setTextColor(fragment.getResources().getColor(R.color.black));
		}
		return view;
	}

	class ViewHolder {
		public TextView tv_date;
		public TextView tv_weight;
		public TextView tv_bill;
	}

}
