/*
 * Feeds a list view with rate rows from Returninfo items. Each row shows a label, ACT, TTL and
 * RATE, with RATE formatted as a percentage. The label is IDATE or SITE according to the owning
 * fragment's kjRateFilterBean, read at draw time. Rows labelled 汇总 turn red and all others black.
 * onDataChange replaces the list and redraws.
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
import com.example.ane.fragment.QualityDataRateFragment;

import java.text.DecimalFormat;
import java.util.List;

public class KjRateAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;
	private QualityDataRateFragment fragment;

	public KjRateAdapter(Context mContext, List<Returninfo> mDataList,
			QualityDataRateFragment fragment) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
		this.fragment = fragment;
	}

	/**
	 * Assigns the passed list reference with no copy or null check, so a null list breaks
	 * getCount.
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
	 * Ids equal positions and carry no row identity across data changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// The view is inflated only when there is none to recycle; the tagged holder saves four
		// findViewById lookups on reuse.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.rate_list_item, parent, false);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.tv_act = (TextView) view.findViewById(R.id.tv_act);
			viewHolder.tv_ttl = (TextView) view.findViewById(R.id.tv_ttl);
			viewHolder.tv_rate = (TextView) view.findViewById(R.id.tv_rate);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// When isTime() is true the label is IDATE, otherwise SITE.
		if (fragment.kjRateFilterBean.isTime()) {
			viewHolder.tv_date.setText(mDataList.get(position).getIDATE());
		} else {
			viewHolder.tv_date.setText(mDataList.get(position).getSITE());
		}
		// ACT and TTL go into the views as given, with no formatting.
		viewHolder.tv_act.setText(mDataList.get(position).getACT());
		viewHolder.tv_ttl.setText(mDataList.get(position).getTTL());
		// The pattern "0.00%" multiplies by 100 and keeps two decimals, so a RATE of 0.1234 shows
		// as 12.34% and 1 shows as 100.00%. A new formatter is built for every row drawn.
		DecimalFormat percentFormat = new DecimalFormat("0.00%");
		viewHolder.tv_rate.setText(percentFormat.format(mDataList.get(position).getRATE()));
		// This must run after the label is set, since it reads that text back. All four views get
		// a colour in each branch so that recycled rows drop any earlier red.
		if (viewHolder.tv_date.getText().toString().equals("汇总")) {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_act.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_ttl.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_rate.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
		} else {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_act.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_ttl.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_rate.setTextColor(fragment.getResources().getColor(R.color.black));
		}

		return view;
	}

	class ViewHolder {
		public TextView tv_date;
		public TextView tv_act;
		public TextView tv_ttl;
		public TextView tv_rate;
	}

}
