/*
 * Application that keeps a strong reference to every Activity passed to addActivity. Nothing here
 * removes one, so finishAll finishes each one ever added, in the order it was added.
 */
package com.org.shui.water.other;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量：记录已打开的Activity，退出时全部关闭
 */
public class Deaboway extends Application {

	private List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}
}
