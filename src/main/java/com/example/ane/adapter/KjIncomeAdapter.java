/*
 * Feeds a list view with one income row per Returninfo. Each row shows a label, the AMOUNT and the
 * WEIGHT. The label is IDATE or SITE depending on the owning fragment's kjFilterBean at draw time.
 * Rows labelled 汇总 are drawn in red and all others in black. onDataChange replaces the list and
 * triggers a redraw.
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
import com.example.ane.fragment.JyDataIncomeFragment;

import java.util.List;

public class KjIncomeAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;
	private JyDataIncomeFragment fragment;

	public KjIncomeAdapter(Context mContext, List<Returninfo> mDataList,
			JyDataIncomeFragment fragment) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
		this.fragment = fragment;
	}

	/**
	 * Keeps a reference to the passed list, not a copy; later changes made by the caller show only
	 * after notifyDataSetChanged.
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

	/**
	 * The id is just the position, so ids do not stay with rows after onDataChange reorders the
	 * data.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are built only when the list view has none to recycle; the holder is tagged onto
		// the view so later calls skip the findViewById lookups.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.income_list_item, parent,
					false);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.tv_income = (TextView) view.findViewById(R.id.tv_income);
			viewHolder.tv_weight = (TextView) view.findViewById(R.id.tv_weight);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (fragment.kjFilterBean.isTime()) {
			viewHolder.tv_date.setText(mDataList.get(position).getIDATE());
		} else {
			viewHolder.tv_date.setText(mDataList.get(position).getSITE());
		}
		// AMOUNT and WEIGHT are shown as the raw strings, with no numeric formatting.
		viewHolder.tv_income.setText(mDataList.get(position).getAMOUNT());
		viewHolder.tv_weight.setText(mDataList.get(position).getWEIGHT());
		// The label is compared after it is set. Both colour branches are needed because recycled
		// rows carry over their old colours.
		if (viewHolder.tv_date.getText().toString().equals("汇总")) {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_income.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_weight.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
		} else {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_income.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_weight.setTextColor(fragment.getResources().getColor(R.color.black));
		}
		return view;
	}

	class ViewHolder {
		public TextView tv_date;
		public TextView tv_income;
		public TextView tv_weight;
	}

}
