/*
 * Shows one row per KjMark in a ListView and reuses row views through a ViewHolder kept in each
 * row's tag. The caller passes in the list at construction and can swap it later with
 * onDataChange, which redraws the list. getCount, getItem and getView all read that same
 * reference, so the list must stay non-null and must not shrink between a change and the next
 * layout pass.
 */
package com.example.ane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.bean.KjMark;

import java.util.List;

/**
 * 片区网管绩效列表的适配器，把 KjMark 绑定到 mark_list_item，列顺序为：片区(AREA)、网管(MANAGER)、
 * 前两个月总分(LLSCORE)、上月总分(LSCORE)、当月总分(ALLSCORE)，对应 BehaviorDataActivity 表头
 * tv_llscore / tv_lscore / tv_allscore。分数是字符串，原样显示。
 * 行背景是 kj_list_item_bg 选择器：BehaviorDataActivity 点击时对行 setSelected(true)，选中态有底色。
 */
public class KjMarkAdapter extends BaseAdapter {
	/**
	 * Created once from the constructor's Context and reused for every row this adapter inflates.
	 */
	private LayoutInflater mLayoutInflater;
	private List<KjMark> mDataList;

	public KjMarkAdapter(Context mContext, List<KjMark> mDataList) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
	}

	/**
	 * 直接保存调用方的列表引用（不复制）；传 null 会让 getCount 抛异常。
	 */
	public void onDataChange(List<KjMark> mDataList) {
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
	 * When view is null, it inflates mark_list_item without attaching it, since parent only
	 * supplies layout params, then finds the five TextViews once and caches them in a ViewHolder
	 * through setTag. A recycled row gets them back from getTag, so each new row pays for the
	 * findViewById calls only once. The position must lie in 0..getCount()-1, or the list lookup
	 * throws.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.mark_list_item, parent, false);
			viewHolder.tv_item_area = (TextView) view.findViewById(R.id.tv_item_area);
			viewHolder.tv_item_manager = (TextView) view.findViewById(R.id.tv_item_manager);
			viewHolder.tv_item_llscore = (TextView) view.findViewById(R.id.tv_item_llscore);
			viewHolder.tv_item_lscore = (TextView) view.findViewById(R.id.tv_item_lscore);
			viewHolder.tv_item_allscore = (TextView) view.findViewById(R.id.tv_item_allscore);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		KjMark data = mDataList.get(position);
		// 每次都重新赋值，复用的行不会残留上一条的内容；null 显示为空
		viewHolder.tv_item_area.setText(data.getAREA());
		viewHolder.tv_item_manager.setText(data.getMANAGER());
		viewHolder.tv_item_llscore.setText(data.getLLSCORE());
		viewHolder.tv_item_lscore.setText(data.getLSCORE());
		viewHolder.tv_item_allscore.setText(data.getALLSCORE());
		return view;
	}

	/**
	 * Non-static inner class holding one row's five cached TextViews; each instance lives as its
	 * row view's tag.
	 */
	class ViewHolder {
		public TextView tv_item_area;
		public TextView tv_item_manager;
		public TextView tv_item_llscore;
		public TextView tv_item_lscore;
		public TextView tv_item_allscore;
	}

}
