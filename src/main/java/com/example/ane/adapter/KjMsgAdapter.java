/*
 * Binds KjMsg items to two-field rows with the same recycle-and-bind pattern as the other list
 * adapters in this package. Row count and contents always come from the list reference the adapter
 * holds, so a change made in place shows only after notifyDataSetChanged or onDataChange.
 */
package com.example.ane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.bean.KjMsg;

import java.util.List;

/**
 * 消息列表的适配器，把 KjMsg 绑定到 msg_list_item：标题(NEWS_TITLE)、创建时间(CREATEDATE)。
 * MainTab03 与 MsgListActivity 各持有一个实例；MsgDetailsActivity 会往列表头部插入消息后直接 notifyDataSetChanged，
 * 所以这里必须持有调用方的列表引用。
 */
public class KjMsgAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<KjMsg> mDataList;

	public KjMsgAdapter(Context mContext, List<KjMsg> mDataList) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = mDataList;
	}

	/**
	 * 直接保存调用方的列表引用（不复制），调用方之后就地修改列表再通知即可；传 null 会让 getCount 抛异常。
	 */
	public void onDataChange(List<KjMsg> mDataList) {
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
	 * Inflates msg_list_item only when no recycled view is passed in, and caches the title and
	 * time views in a ViewHolder tag. Otherwise it reads the holder back from the tag. A position
	 * outside 0..getCount()-1 makes the list get throw.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.msg_list_item, parent, false);
			viewHolder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
			viewHolder.tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		KjMsg data = mDataList.get(position);
		// 每次都重新赋值，复用的行不会残留上一条的内容；null 显示为空
		viewHolder.tv_item_title.setText(data.getNEWS_TITLE());
		viewHolder.tv_item_time.setText(data.getCREATEDATE());
		return view;
	}

	/**
	 * The two cached TextViews of one row, stored as that row view's tag so they are looked up
	 * only once.
	 */
	class ViewHolder {
		public TextView tv_item_title;
		public TextView tv_item_time;
	}

}
