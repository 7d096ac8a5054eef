/*
 * Keeps one shared stack of the activities passed to addActivity, so that they can be finished by
 * class or all at once.
 */
package com.belrivel.chatuidemo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理
 */
public class AppManager {

	public static AppManager instance = new AppManager();

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束指定类名的界面
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because matching entries are removed from the stack inside the
		// loop; only exact class matches count, not subclasses.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
