package com.belrivel.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrivel.applib.model.ChangjianwentiBean;
import com.belrivel.chatuidemo.R;

import java.util.List;

/**
 * 常见问题列表：标题与简介
 */
public class ChangjianwentiAdapter extends ArrayAdapter<ChangjianwentiBean> {

	public ChangjianwentiAdapter(Context context, List<ChangjianwentiBean> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_changjianwenti, parent, false);
		}
		ChangjianwentiBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.changjianwenti_title_tv)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.changjianwenti_content_tv)).setText(bean.getContent());
		return convertView;
	}
}
