/*
 * Wraps any adapter so each row becomes a horizontal MenuRow: the adapter's view, followed by a
 * strip of buttons built from the items a SwipeMenuCreator adds, which the inherited swipe logic
 * reveals as the row's last child. Tapping a button closes the row and reports the row's position,
 * its menu and the button index. The menu is built once per MenuRow, and a row is reused together
 * with its content view.
 */
package com.belrivel.chatuidemo.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 横滑菜单列表：每行右侧放上由SwipeMenuCreator创建的菜单，向左滑露出，点菜单项回调OnMenuItemClickListener
 */
public class SwipeMenuListView extends ScrollViewSwipeListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Read while each MenuRow is built, so it must be set before rows are created; a row built
	 * without it gets an empty strip of width 0 and cannot open.
	 */
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Each call wraps the given adapter in a new MenuAdapter before ListView sees it.
		super.setAdapter(new MenuAdapter(adapter));
	}

	/**
	 * 一行：内容 + 菜单
	 */
	private class MenuRow extends LinearLayout {
		View content;
		int position;

		MenuRow(Context context, View content) {
			super(context);
			setOrientation(HORIZONTAL);
			this.content = content;
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			final SwipeMenu menu = new SwipeMenu(getContext());
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			LinearLayout menuView = new LinearLayout(getContext());
			int menuWidth = 0;
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView itemView = new TextView(getContext());
				itemView.setGravity(Gravity.CENTER);
				itemView.setText(item.getTitle());
				itemView.setTextSize(item.getTitleSize());
				itemView.setTextColor(item.getTitleColor());
				itemView.setBackgroundDrawable(item.getBackground());
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteItem(MenuRow.this);
						if (mOnMenuItemClickListener != null) {
							// position is read at click time, so a reused row reports the position
							// it was last bound to in getView.
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(itemView, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				// The strip is as wide as its items combined, e.g. items of 90 and 120 give 210,
				// which is the distance the row can slide.
				menuWidth += item.getWidth();
			}
			addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
		}
	}

	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			// The old row's content view is offered back to the wrapped adapter; if the adapter
			// returns that same view the row is reused, otherwise a new MenuRow with a new menu
			// wraps the returned view.
			View content = mAdapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || content != row.content) {
				row = new MenuRow(getContext(), content);
			}
			// A reused row may have been left open, so it is scrolled closed before it is shown
			// for another position.
			row.scrollTo(0, 0);
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
