/*
 * Shows Returninfo rows with site, date, weight and an expected-ship-time column that switches
 * text and color by content. Rows are recycled through a ViewHolder tag, and every field is
 * rewritten on each bind. The caller's list is held by reference, so changing a record and then
 * calling onDataChange is enough to refresh it.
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

import java.util.List;

/**
 * 未出货原因反馈列表的适配器，把 Returninfo 绑定到 wch_list_item：网点(SITE)、日期(IDATE)、货量(WEIGHT)、
 * 预计出货时间(ST_DATE，未填时显示“未反馈”)。
 */
public class KjWchAdapter extends BaseAdapter {
	/**
	 * Kept only to resolve color resources in getView; LayoutInflater alone cannot provide them.
	 */
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;

	public KjWchAdapter(Context mContext, List<Returninfo> mDataList) {
		this.mContext = mContext;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
	}

	/**
	 * 直接保存调用方的列表引用（不复制）；传 null 会让 getCount 抛异常。
	 * WchListActivity 在详情页提交成功后先 setST_DATE 再调用这里，所以 ST_DATE 必须在 getView 里每次重新显示。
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
	 * id 就是位置，onDataChange 之后不稳定。
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new wch_list_item row is inflated and its four TextViews cached only when no recycled view
	 * is passed in. Site, date and weight are then set as plain text, and the ship-time column
	 * goes through the empty check below.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.wch_list_item, parent, false);
			viewHolder.tv_item_site = (TextView) view.findViewById(R.id.tv_item_site);
			viewHolder.tv_item_date = (TextView) view.findViewById(R.id.tv_item_date);
			viewHolder.tv_item_weight = (TextView) view.findViewById(R.id.tv_item_weight);
			viewHolder.tv_item_stdate = (TextView) view.findViewById(R.id.tv_item_stdate);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Returninfo data = mDataList.get(position);
		viewHolder.tv_item_site.setText(data.getSITE());
		viewHolder.tv_item_date.setText(data.getIDATE());
		viewHolder.tv_item_weight.setText(data.getWEIGHT());
		// 服务端未填时 ST_DATE 可能是 null、"" 或字符串 "null"（详情页也按 "null" 判断），都算未反馈。
		// 两个分支都设置颜色，因为行会被复用
		String stDate = data.getST_DATE();
		// For example, "   " trims to length 0 and "NULL" matches equalsIgnoreCase, so both show
		// the red 未反馈 text. Any other non-blank value is shown as-is in black.
		if (stDate == null || stDate.trim().length() == 0 || stDate.equalsIgnoreCase("null")) {
			viewHolder.tv_item_stdate.setText("未反馈");
			viewHolder.tv_item_stdate.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
		} else {
			viewHolder.tv_item_stdate.setText(stDate);
			viewHolder.tv_item_stdate.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return view;
	}

	/**
	 * The four cached TextViews of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		public TextView tv_item_site;
		public TextView tv_item_date;
		public TextView tv_item_weight;
		public TextView tv_item_stdate;
	}

}
