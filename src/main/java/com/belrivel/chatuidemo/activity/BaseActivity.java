/*
 * Base for the app's screens. It registers each activity with AppManager for its lifetime, from
 * create to destroy, post-processes every inflated layout, and owns one lazily created loading
 * dialog.
 */
package com.belrivel.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.dialog.LoadDialog;
import com.belrivel.chatuidemo.utils.AppManager;
import com.fenrilio.helper.bound.BoundViewHelper;

/**
 * 所有界面的基类：布局按屏幕缩放、绑定@BoundView、加载框、返回
 */
public class BaseActivity extends Activity {

	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Scaling and binding run on the whole decor view right after inflation, so bound fields
		// can be used only after a subclass has called setContentView.
		ViewGroup root = (ViewGroup) getWindow().getDecorView();
		DemoApplication.screenHelper.loadView(root);
		BoundViewHelper.boundView(this, root);
	}

	public void showLoad() {
		if (loadDialog == null) {
			loadDialog = new LoadDialog(this);
		}
		// Showing is skipped while the activity is finishing, so no dialog gets attached to a
		// closing window.
		if (!isFinishing()) {
			loadDialog.show();
		}
	}

	public void dismissLoad() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissLoad();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
