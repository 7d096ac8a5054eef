/*
 * Lists the current user's job posts in a swipe list; a tap opens a post for viewing, the release
 * button opens a blank form, and a swipe item deletes a post after a confirmation screen. One
 * EmploylistAsyGet request object is reused for every reload and runs through the static
 * onInfoListChangeListener, both at startup and whenever another screen calls it. Deletion goes
 * from the menu click to the confirmation started for a result with the row position, then to
 * onActivityResult, which sends EmploydelAsyGet and removes the item locally on success.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.RecruitmentInfoAdapter;
import com.belrivel.chatuidemo.conn.EmploydelAsyGet;
import com.belrivel.chatuidemo.conn.EmploylistAsyGet;
import com.belrivel.chatuidemo.utils.SwipeMenu;
import com.belrivel.chatuidemo.utils.SwipeMenuCreator;
import com.belrivel.chatuidemo.utils.SwipeMenuItem;
import com.belrivel.chatuidemo.utils.SwipeMenuListView;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentInfoListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the delete confirmation, matched in onActivityResult.
	 */
	public static final int DELETE_INFO = 2;
	/**
	 * Assigned in onCreate and cleared in onDestroy; the detail screen calls it after a save or
	 * release to reload this list.
	 */
	public static OnInfoListChangeListener onInfoListChangeListener;

	@BoundView(R.id.recruitment_info_list_list_view)
	private SwipeMenuListView swipeMenuListView;
	private RecruitmentInfoAdapter adapter;
	@BoundView(R.id.recruitment_info_list_release)
	private View release;
	@BoundView(R.id.title_back)
	private View back;

	private List<EmploylistAsyGet.Info> list = new ArrayList<EmploylistAsyGet.Info>();

	/**
	 * Built during construction with the user id read at that moment, then executed again on each
	 * reload.
	 */
	private EmploylistAsyGet employlistAsyGet = new EmploylistAsyGet(DemoApplication.getInstance().getUserID() + "", new ResponseListener<List<EmploylistAsyGet.Info>>() {
		@Override
		public void onStart() throws Exception {
			showLoad();
		}

		@Override
		public void onSuccess(List<EmploylistAsyGet.Info> t) throws Exception {
			// Cleared and refilled in place because this is the same list object handed to the
			// adapter in onCreate.
			list.clear();
			list.addAll(t);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onEnd() throws Exception {
			dismissLoad();
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recruitment_info_list);

		back.setOnClickListener(this);
		release.setOnClickListener(this);

		// Adds one delete item per row; clicking it asks for confirmation instead of deleting
		// right away.
		swipeMenuListView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(RecruitmentInfoListActivity.this);
				openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.creditrating_list_delete_bg_color)));
				openItem.setWidth(DemoApplication.screenHelper.getWidth(127));
				openItem.setTitle(getResources().getString(R.string.delete_text));
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		});
		swipeMenuListView.setAdapter(adapter = new RecruitmentInfoAdapter(this, list));

		swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passing the row's Info as the "Info" extra makes the detail screen open an
				// existing post in view mode.
				startActivity(new Intent(RecruitmentInfoListActivity.this, RecruitmentInfoActivity.class).putExtra("Info", adapter.getItem(position)));
			}
		});
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position travels in the dialog intent so onActivityResult can find the row
				// once the user confirms.
				startActivityForResult(new Intent(RecruitmentInfoListActivity.this, AlertDialog.class)
						.putExtra("title", getResources().getString(R.string.feichengxin_publish_delete_title_text))
						.putExtra("msg", getResources().getString(R.string.recruitment_info_list_delete_content_text)).putExtra("cancel", true)
						.putExtra("position", position), DELETE_INFO);
			}
		});

		onInfoListChangeListener = new OnInfoListChangeListener() {
			@Override
			public void onInfolistChange() {
				employlistAsyGet.execute(RecruitmentInfoListActivity.this);
			}
		};

		// This immediate call performs the first load.
		onInfoListChangeListener.onInfolistChange();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.recruitment_info_list_release:
			startActivity(new Intent(this, RecruitmentInfoActivity.class));
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case DELETE_INFO:
				// The position comes back in the result data, and the item is captured before the
				// request so onSuccess removes that same entry.
				final EmploylistAsyGet.Info info = adapter.getItem(data.getIntExtra("position", -1));
				new EmploydelAsyGet(DemoApplication.getInstance().getUserID() + "", info.eid, new ResponseListener() {
					@Override
					public void onStart() throws Exception {
						showLoad();
					}

					@Override
					public void onSuccess(Object t) throws Exception {
						// Only the local row is removed; the list is not fetched again.
						adapter.remove(info);
					}

					@Override
					public void onEnd() throws Exception {
						dismissLoad();
					}
				}).execute(RecruitmentInfoListActivity.this);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The static listener no longer points at this finished screen.
		onInfoListChangeListener = null;
		super.onDestroy();
	}

	public interface OnInfoListChangeListener {
		void onInfolistChange();
	}

}
