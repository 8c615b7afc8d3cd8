/*
 * Feeds a list view with one debt row per Returninfo, using the owning fragment's filter to choose
 * the label column. getView inflates a row or reuses one, then fills the label and two numeric
 * columns, which are parsed and reformatted. It paints the whole row red when the label is 汇总 and
 * black otherwise. onDataChange swaps the backing list and triggers a redraw.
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
import com.example.ane.fragment.QualityDataDebtFragment;

import java.text.DecimalFormat;
import java.util.List;

public class KjDebtAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;
	/**
	 * The fragment's kjDebtFilterBean is read on every getView call, so the label follows the
	 * filter at draw time.
	 */
	private QualityDataDebtFragment fragment;

	public KjDebtAdapter(Context mContext, List<Returninfo> mDataList,
			QualityDataDebtFragment fragment) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
		this.fragment = fragment;
	}

	/**
	 * Stores the caller's list reference as given; a null list makes the next getCount throw.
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

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.debt_list_item, parent, false);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.tv_act = (TextView) view.findViewById(R.id.tv_act);
			viewHolder.tv_ttl = (TextView) view.findViewById(R.id.tv_ttl);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// When isTime() is true the label is IDATE, otherwise SITE.
		if (fragment.kjDebtFilterBean.isTime()) {
			viewHolder.tv_date.setText(mDataList.get(position).getIDATE());
		} else {
			viewHolder.tv_date.setText(mDataList.get(position).getSITE());
		}
		// The default-pattern DecimalFormat groups thousands for the default locale and keeps up
		// to three decimals, so "1234567.5" shows as 1,234,567.5. parseDouble throws on null or
		// non-numeric text.
		DecimalFormat myformat = new DecimalFormat();
		viewHolder.tv_act.setText(myformat.format(Double.parseDouble(mDataList
				.get(position).getDEBT())));
		viewHolder.tv_ttl.setText(myformat.format(Double.parseDouble(mDataList
				.get(position).getNUM())));
		// This reads back the label just set, so it must come after the label assignment. Both
		// branches set colours because a recycled row would otherwise keep the previous row's red.
		if (viewHolder.tv_date.getText().toString().equals("汇总")) {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_act.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
			viewHolder.tv_ttl.setTextColor(fragment.getResources().getColor(R.color.holo_red_light));
		} else {
			viewHolder.tv_date.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_act.setTextColor(fragment.getResources().getColor(R.color.black));
			viewHolder.tv_ttl.setTextColor(fragment.getResources().getColor(R.color.black));
		}
		return view;
	}

	class ViewHolder {
		public TextView tv_date;
		public TextView tv_act;
		public TextView tv_ttl;
	}

}
