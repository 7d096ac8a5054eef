package com.belrivel.chatuidemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.conn.EmploylistAsyGet;

import java.util.List;

public class RecruitmentInfoAdapter extends ArrayAdapter<EmploylistAsyGet.Info> {

	private LayoutInflater layoutInflater;

	public RecruitmentInfoAdapter(Context context, List<EmploylistAsyGet.Info> objects) {
		super(context, 0, objects);
		layoutInflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = DemoApplication.screenHelper.loadView((ViewGroup) layoutInflater.inflate(R.layout.item_recruitment_info, null));
			title = (TextView) convertView.findViewById(R.id.item_recruitment_info_title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(getItem(position).title);
		return convertView;
	}
}
