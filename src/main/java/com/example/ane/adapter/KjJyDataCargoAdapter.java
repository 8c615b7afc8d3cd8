/*
 * Feeds a list view with cargo rows from Returninfo items. Two columns depend on the owning
 * fragment's kjFilterBean. isTime() picks IDATE or SITE for the label, and isDate() picks BILL or
 * TARGET for the third column. Rows labelled 汇总 turn red and the rest stay black. onDataChange
 * replaces the list and redraws.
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
import com.example.ane.fragment.JyDataCargoFragment;

import java.util.List;

public class KjJyDataCargoAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;
	private JyDataCargoFragment fragment;

	public KjJyDataCargoAdapter(Context mContext, List<Returninfo> mDataList,
			JyDataCargoFragment fragment) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
		this.fragment = fragment;
	}

	/**
	 * Stores the given list reference directly; passing null leads getCount to throw on the next
	 * layout.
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
	 * The position must lie within the current list, or mDataList.get throws.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.cargo_list_item, parent, false);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.tv_weight = (TextView) view.findViewById(R.id.tv_weight);
			viewHolder.tv_bill = (TextView) view.findViewById(R.id.tv_bill);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both filter flags are read on every call, so a change to the filter shows on the next
		// redraw without rebuilding the adapter.
		if (fragment.kjFilterBean.isTime()) {
			viewHolder.tv_date.setText(mDataList.get(position).getIDATE());
		} else {
			viewHolder.tv_date.setText(mDataList.get(position).getSITE());
		}
		viewHolder.tv_weight.setText(mDataList.get(position).getWEIGHT());
		// With isDate() true the third column shows BILL. Otherwise it shows TARGET, which lands
		// in the same tv_bill view.
		if (fragment.kjFilterBean.isDate()) {
			viewHolder.tv_bill.setText(mDataList.get(position).getBILL());
		} else {
			viewHolder.tv_bill.setText(mDataList.get(position).getTARGET());
		}
		// This depends on the label set above. Resetting rows to black matters because a view
		// recycled from a red row would otherwise stay red.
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
