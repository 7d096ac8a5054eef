/*
 * Holds one row's menu items in the order they were added; getMenuItems returns the live list, and
 * the context argument is not kept.
 */
package com.belrivel.chatuidemo.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的横滑菜单
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
