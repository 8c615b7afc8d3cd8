/*
 * Shows Returninfo rows with site, date and a submitted or not-submitted status whose text and
 * color come from YESORNO. Rows are recycled through a ViewHolder tag. The list is held by
 * reference, so the caller can change a record's status and call onDataChange to redraw it.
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
 * 工作任务列表的适配器，把 Returninfo 绑定到 work_list_item：网点(SITE)、日期(IDATE)、状态(YESORNO)。
 * WorkActivity 为货量/妥投率/欠款三个标签各建一个实例。
 */
public class KjWorkAdapter extends BaseAdapter {
	/**
	 * Needed only for getResources() when getView picks the status color.
	 */
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Returninfo> mDataList;

	public KjWorkAdapter(Context mContext, List<Returninfo> mDataList) {
		this.mContext = mContext;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
	}

	/**
	 * 直接保存调用方的列表引用（不复制）；传 null 会让 getCount 抛异常。
	 * WorkActivity 提交成功后先 setYESORNO(1) 再调用这里，所以状态必须在 getView 里每次重新计算。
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
	 * Inflates work_list_item and caches its three TextViews when no recycled row is passed in. It
	 * then rewrites site, date and status from the record at this position, so a recycled row
	 * never keeps an older status.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.work_list_item, parent, false);
			viewHolder.tv_item_site = (TextView) view.findViewById(R.id.tv_item_site);
			viewHolder.tv_item_date = (TextView) view.findViewById(R.id.tv_item_date);
			viewHolder.tv_item_status = (TextView) view.findViewById(R.id.tv_item_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Returninfo data = mDataList.get(position);
		viewHolder.tv_item_site.setText(data.getSITE());
		viewHolder.tv_item_date.setText(data.getIDATE());
		// 只有 YESORNO 为 0 时详情页才允许提交（WorkDetailsActivity），所以 0 显示“未提交”，其余都按“已提交”显示。
		// 两个分支都设置颜色，因为行会被复用
		if (data.getYESORNO() == 0) {
			viewHolder.tv_item_status.setText("未提交");
			viewHolder.tv_item_status.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
		} else {
			viewHolder.tv_item_status.setText("已提交");
			viewHolder.tv_item_status.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return view;
	}

	/**
	 * The three cached TextViews of one row, kept in the row's tag.
	 */
	class ViewHolder {
		public TextView tv_item_site;
		public TextView tv_item_date;
		public TextView tv_item_status;
	}

}
