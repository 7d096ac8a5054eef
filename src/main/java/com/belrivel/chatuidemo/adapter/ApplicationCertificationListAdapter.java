package com.belrivel.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivel.applib.model.QiyeClassBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;

import java.util.List;

/**
 * 认证类别下拉列表
 */
public class ApplicationCertificationListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<QiyeClassBean> list;

	public ApplicationCertificationListAdapter(Context context, List<QiyeClassBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QiyeClassBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.companies_text_item, null);
			DemoApplication.screenHelper.loadView((ViewGroup) convertView);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(getItem(position).getDataname());
		return convertView;
	}
}
