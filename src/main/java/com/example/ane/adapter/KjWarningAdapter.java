/*
 * Shows Returninfo rows in a ListView, reusing inflated rows through a ViewHolder tag. The adapter
 * keeps the caller's list, and getCount, getItem and getView read it on each layout pass. Because
 * the ids are plain positions, a click handler has to fetch the row with getItem to learn which
 * record was tapped.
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
 * 预警统计列表的适配器，把 Returninfo 绑定到 warning_list_item：日期(IDATE)、网点编号(SITE_CODE)、网点(SITE)。
 * 行由 Gson 映射到 Returninfo，预警详情里的 TAR_D / WEIGHT_D / PER_D 等在 Returninfo 里没有对应字段，
 * 所以列表只显示这三列，明细由 WarningDetailsActivity 按点击行的 IDATE 再查。
 */
public class KjWarningAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;

	public KjWarningAdapter(Context mContext, List<Returninfo> mDataList) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
	}

	/**
	 * 直接保存调用方的列表引用（不复制）；传 null 会让 getCount 抛异常。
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
	 * A new warning_list_item row is inflated only when the ListView has none to recycle, and its
	 * date, site-code and site views are cached in the tag. In both cases the three texts are then
	 * rewritten from the record at this position, which must exist in the list.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.warning_list_item, parent, false);
			viewHolder.tv_item_date = (TextView) view.findViewById(R.id.tv_item_date);
			viewHolder.tv_item_site_code = (TextView) view.findViewById(R.id.tv_item_site_code);
			viewHolder.tv_item_site = (TextView) view.findViewById(R.id.tv_item_site);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Returninfo data = mDataList.get(position);
		// 每次都重新赋值，复用的行不会残留上一条的内容；null 显示为空
		viewHolder.tv_item_date.setText(data.getIDATE());
		viewHolder.tv_item_site_code.setText(data.getSITE_CODE());
		viewHolder.tv_item_site.setText(data.getSITE());
		return view;
	}

	/**
	 * The three cached TextViews of one warning row, kept as the row's tag.
	 */
	class ViewHolder {
		public TextView tv_item_date;
		public TextView tv_item_site_code;
		public TextView tv_item_site;
	}

}
