package com.belrivel.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivel.applib.model.GongXuBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;

import java.util.List;

/**
 * 装配器,供需列表
 *
 */
public class GongxuAdapter extends BaseAdapter {

	private List<GongXuBean> list;
	private LayoutInflater listContainer;		//视图容器

	public GongxuAdapter(Context context, List<GongXuBean> list) {
		this.list = list;
		listContainer = LayoutInflater.from(context);
	}

	/**
	 * 列表项的视图容器
	 *
	 */
	static class ListItemView {
		public TextView title_tv;//标题
		public TextView time_tv;//有效时间
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GongXuBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.gongxu_item, null);
			//屏幕适配
			DemoApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();
			listItemView.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			listItemView.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		GongXuBean bean = getItem(position);
		listItemView.title_tv.setText(bean.getTitle());
		listItemView.time_tv.setText(bean.getTime());
		return convertView;
	}
}
