/*
 * Shows two lists of ratings for the logged-in user, switched by two tab views. EvaluateAsyGet
 * fills toMeArray and MyevaluateAsyGet fills toShiArray; both requests are keyed by the current
 * user id. Tapping a row opens CreditRatingPublishActivity with that Evaluate, which displays it
 * read-only. Swiping a toShi row shows a delete button, which opens the AlertDialog activity for a
 * result. When that result comes back, onActivityResult deletes the rating on the server with
 * EvaluatedelAsyGet, and only then removes the row and sends the "contactReceiver" broadcast.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.applib.model.Evaluate;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.ToMeAdapter;
import com.belrivel.chatuidemo.adapter.ToShiAdapter;
import com.belrivel.chatuidemo.conn.EvaluateAsyGet;
import com.belrivel.chatuidemo.conn.EvaluatedelAsyGet;
import com.belrivel.chatuidemo.conn.MyevaluateAsyGet;
import com.belrivel.chatuidemo.utils.SwipeMenu;
import com.belrivel.chatuidemo.utils.SwipeMenuCreator;
import com.belrivel.chatuidemo.utils.SwipeMenuItem;
import com.belrivel.chatuidemo.utils.SwipeMenuListView;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class CreditRatingListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise a returning delete confirmation.
	 */
	public static final int DELETE_INFO = 2;
	@BoundView(R.id.credit_rating_list_to_shi_list)
	private SwipeMenuListView toShiList;
	@BoundView(R.id.credit_rating_list_to_me_list)
	private ListView toMeList;
	@BoundView(R.id.credit_rating_list_to_shi)
	private TextView toShi;
	@BoundView(R.id.credit_rating_list_to_me)
	private TextView toMe;
	/**
	 * Both lists are shared with their adapters, and the loads append to them.
	 */
	private List<Evaluate> toMeArray = new ArrayList<Evaluate>();
	private List<Evaluate> toShiArray = new ArrayList<Evaluate>();

	private ToMeAdapter toMeAdapter;
	private ToShiAdapter toShiAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_credit_rating_list);

		toMeList.setAdapter(toMeAdapter = new ToMeAdapter(this, toMeArray));
		toMeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Any exception from the lookup or the launch is swallowed, so a failing tap
					// does nothing.
					startActivity(new Intent(CreditRatingListActivity.this, CreditRatingPublishActivity.class).putExtra("Evaluate",toMeArray.get(position)));
				} catch (Exception e) {
				}

			}
		});

		toShiList.setAdapter(toShiAdapter = new ToShiAdapter(this, toShiArray));
		// 横滑删除
		toShiList.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(CreditRatingListActivity.this);
				openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.creditrating_list_delete_bg_color)));
				// The button width goes through screenHelper, so it is scaled to the screen rather
				// than a raw pixel count.
				openItem.setWidth(DemoApplication.screenHelper.getWidth(127));
				openItem.setTitle(getResources().getString(R.string.delete_text));
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		});
		toShiList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swiped position is put into the intent so that onActivityResult can read it
				// back from the result data and find the item.
				startActivityForResult(new Intent(CreditRatingListActivity.this, AlertDialog.class).putExtra("title", getResources().getString(R.string.feichengxin_publish_delete_title_text)).putExtra("msg", getResources().getString(R.string.creditrating_publish_delete_content_text)).putExtra("cancel", true).putExtra("position", position), DELETE_INFO);
			}
		});

		toShiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// isOther tells the publish screen to show the real name even on an anonymous
				// rating.
				startActivity(new Intent(CreditRatingListActivity.this, CreditRatingPublishActivity.class).putExtra("Evaluate", toShiArray.get(position)).putExtra("isOther", true));
			}
		});

		toShi.setOnClickListener(this);
		toMe.setOnClickListener(this);
		// Calling the handler directly sets the starting tab colours and list visibility before
		// any data arrives.
		onClick(toShi);

		// Both requests run at the same time, and each one calls showLoad and dismissLoad on its
		// own.
		new MyevaluateAsyGet(DemoApplication.getInstance().getUserID() + "", new ResponseListener<List<Evaluate>>() {
			@Override
			public void onEnd() throws Exception {
				dismissLoad();
			}

			@Override
			public void onStart() throws Exception {
				showLoad();
			}

			@Override
			public void onSuccess(List<Evaluate> t) throws Exception {
				// Appends without clearing; this is safe only because each load runs once, from
				// onCreate.
				toShiArray.addAll(t);
				toShiAdapter.notifyDataSetChanged();
			}
		}).execute(CreditRatingListActivity.this);

		new EvaluateAsyGet(DemoApplication.getInstance().getUserID() + "", new ResponseListener<List<Evaluate>>() {
			@Override
			public void onEnd() throws Exception {
				dismissLoad();
			}

			@Override
			public void onStart() throws Exception {
				showLoad();
			}

			@Override
			public void onSuccess(List<Evaluate> t) throws Exception {
				toMeArray.addAll(t);
				toMeAdapter.notifyDataSetChanged();
			}
		}).execute(CreditRatingListActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Views other than the two tabs fall through to default and are ignored.
		switch (v.getId()) {
		case R.id.credit_rating_list_to_shi:
			toShi.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
			toMe.setTextColor(getResources().getColor(R.color.credit_rating_title_text_color));
			toShiList.setVisibility(View.GONE);
			toMeList.setVisibility(View.VISIBLE);
			break;

		case R.id.credit_rating_list_to_me:
			toShi.setTextColor(getResources().getColor(R.color.credit_rating_title_text_color));
			toMe.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
			toShiList.setVisibility(View.VISIBLE);
			toMeList.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 横滑删除
		if (resultCode == RESULT_OK && requestCode == DELETE_INFO) {
			final int position = data.getIntExtra("position", -1);
			// position is final so the callbacks can use it; the item's id is read now, when the
			// request is built.
			new EvaluatedelAsyGet(DemoApplication.getInstance().getUserID() + "", CreditRatingListActivity.this.toShiArray.get(position).id, new ResponseListener<Object>() {

				@Override
				public void onEnd() throws Exception {
					dismissLoad();
				}

				@Override
				public void onStart() throws Exception {
					showLoad();
				}

				@Override
				public void onSuccess(Object t) throws Exception {
					// The row is looked up again by position when the request succeeds, so it
					// leaves the list only after the server confirms.
					toShiAdapter.remove(CreditRatingListActivity.this.toShiArray.get(position));
					// Same action that CreditRatingActivity sends after a rating changes.
					sendBroadcast(new Intent("contactReceiver"));
				}

			}).execute(CreditRatingListActivity.this);
		}
	}
}
