/*
 * Keeps the Context it is constructed with in a private field.
 */
package com.org.shui.water.other;

import android.content.Context;

/**
 * 版本更新管理
 */
public class UpdateManager {

	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}
}
