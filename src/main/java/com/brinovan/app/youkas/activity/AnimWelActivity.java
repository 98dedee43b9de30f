/*
 * Splash screen that clears the launcher badge and, after a 1.5-second delay, opens either the
 * guide screen or the main screen. The first-start flag is cleared before the guide launches, so
 * the guide appears only once. onDestroy removes the pending callback, so leaving the splash early
 * does not start the next screen.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brinovan.app.Constant;
import com.brinovan.app.GuidingActivity;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.utils.SharedPreferanceUtils;

public class AnimWelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splachl);
		BrinovanApplication.getsInstance().updateLauncherBadge(0);
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tryToNextAct(); // 进入下一个Activity
			}
		}, 1500); // 1.5秒
	}

	private void tryToNextAct() {
		Intent intent = null;
		// The default of true treats a missing flag as a first start.
		if (SharedPreferanceUtils.getBoolean(this, Constant.IS_FIRST_START, true)) {
			SharedPreferanceUtils.putBoolean(this, Constant.IS_FIRST_START, false);
			intent = new Intent(getApplicationContext(), GuidingActivity.class);
		} else {
			intent = new Intent(getApplicationContext(), MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on this handler.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
