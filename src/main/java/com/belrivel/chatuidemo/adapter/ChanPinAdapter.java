package com.belrivel.chatuidemo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.conn.GoodslistAsyGet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品网格：图片和标题
 */
public class ChanPinAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GoodslistAsyGet.Info> list;
	private DisplayImageOptions options;

	public ChanPinAdapter(Context context, List<GoodslistAsyGet.Info> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodslistAsyGet.Info getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chanpin_item, null);
			DemoApplication.screenHelper.loadView((ViewGroup) convertView);
		}
		GoodslistAsyGet.Info info = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(info.title);
		ImageLoader.getInstance().displayImage("http://api.example/" + info.picurl,
				(ImageView) convertView.findViewById(R.id.img), options);
		return convertView;
	}
}
