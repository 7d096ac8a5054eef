package com.belrivel.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivel.applib.model.FeichengxinBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;

import java.util.List;

/**
 * 装配器,非诚信列表
 *
 */
public class FeichengxinAdapter extends BaseAdapter {

	private List<FeichengxinBean> list;
	private LayoutInflater listContainer;		//视图容器

	public FeichengxinAdapter(Context context, List<FeichengxinBean> list) {
		this.list = list;
		listContainer = LayoutInflater.from(context);
	}

	/**
	 * 列表项的视图容器
	 *
	 */
	static class ListItemView {
		public TextView name_tv;//姓名
		public TextView gongsi_tv;//公司
		public TextView content_tv;//行为
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FeichengxinBean getItem(int position) {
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
			convertView = listContainer.inflate(R.layout.feichengxin_item, null);
			//屏幕适配
			DemoApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();
			listItemView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			listItemView.gongsi_tv = (TextView) convertView.findViewById(R.id.gongsi_tv);
			listItemView.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		FeichengxinBean bean = getItem(position);
		listItemView.name_tv.setText(bean.getName());
		listItemView.gongsi_tv.setText(bean.getGongsi());
		listItemView.content_tv.setText(bean.getContent());
		return convertView;
	}
}
