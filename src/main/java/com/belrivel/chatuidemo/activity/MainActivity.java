package com.belrivel.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.AppManager;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主界面：通讯录、企业、供需、非诚信、我的 五个页签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private NewContactlistFragment contactlistFragment;
	private QiyeFragment qiyeFragment;
	private GongxuFragment gongxuFragment;
	private FeichengxinFragment feichengxinFragment;
	private PersonCenterFragment personCenterFragment;
	private Fragment[] fragments;
	private TextView[] tabs;
	private int currentTabIndex = -1;

	/** 各页签的刷新广播 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("contactReceiver".equals(action) && contactlistFragment.getView() != null) {
				contactlistFragment.downrefsh();
			} else if ("qiyeReceiver".equals(action) && qiyeFragment.getView() != null) {
				qiyeFragment.downrefsh();
			} else if ("gongxuReceiver".equals(action) && gongxuFragment.getView() != null) {
				gongxuFragment.downrefsh();
			} else if ("feichengxinReceiver".equals(action) && feichengxinFragment.getView() != null) {
				feichengxinFragment.downrefsh();
			} else if ("personReceiver".equals(action) && personCenterFragment.getView() != null) {
				personCenterFragment.loaddata();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		DemoApplication.screenHelper.loadView((ViewGroup) getWindow().getDecorView());
		AppManager.getAppManager().addActivity(this);

		contactlistFragment = new NewContactlistFragment();
		qiyeFragment = new QiyeFragment();
		gongxuFragment = new GongxuFragment();
		feichengxinFragment = new FeichengxinFragment();
		personCenterFragment = new PersonCenterFragment();
		fragments = new Fragment[] { contactlistFragment, qiyeFragment, gongxuFragment, feichengxinFragment, personCenterFragment };
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_contact), (TextView) findViewById(R.id.main_tab_qiye),
				(TextView) findViewById(R.id.main_tab_gongxu), (TextView) findViewById(R.id.main_tab_feichengxin),
				(TextView) findViewById(R.id.main_tab_person) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		selectTab(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction("contactReceiver");
		filter.addAction("qiyeReceiver");
		filter.addAction("gongxuReceiver");
		filter.addAction("feichengxinReceiver");
		filter.addAction("personReceiver");
		registerReceiver(receiver, filter);

		// 检查更新
		UmengUpdateAgent.update(this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				selectTab(i);
			}
		}
	}

	/**
	 * 显示第index个页签，第一次显示时加入
	 */
	private void selectTab(int index) {
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (currentTabIndex >= 0) {
			trx.hide(fragments[currentTabIndex]);
			tabs[currentTabIndex].setSelected(false);
		}
		if (!fragments[index].isAdded()) {
			trx.add(R.id.fragment_container, fragments[index]);
		}
		trx.show(fragments[index]).commit();
		tabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * 页签里的界面用getActivity().startActivityForResult打开的结果交回该页签
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0://企业分类
			qiyeFragment.companyclass = data.getStringExtra("companyclass");
			qiyeFragment.downrefsh();
			break;
		case 1://删除好友（折叠的列表）
			contactlistFragment.delFriend(0, data.getIntExtra("position", -1));
			break;
		case 2://删除好友（前三个）
			contactlistFragment.delFriend(1, data.getIntExtra("position", -1));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
