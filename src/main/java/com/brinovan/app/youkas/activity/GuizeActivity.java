/*
 * Supplies the base screen with a fixed title and the inflated rules layout; nothing on it reacts
 * to taps.
 */
package com.brinovan.app.youkas.activity;

import android.view.View;

import com.brinovan.app.R;

/**
 * 分享赚钱规则
 */
public class GuizeActivity extends MeBaseActivity {

	@Override
	protected View initContentView() {
		setTitle("规则说明");
		return View.inflate(this, R.layout.activity_guize, null);
	}
}
