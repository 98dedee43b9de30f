/*
 * Shows a two-image guide only on the first launch, recording that launch in private preferences,
 * while later launches go straight to the main activity. A handler drives the guide: onCreate
 * posts a delayed message that swaps the first image for the second, and that step posts another
 * delayed message that opens the main activity. onDestroy drops pending messages so neither step
 * fires after the screen is gone.
 */
package com.brinovan.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.brinovan.app.youkas.activity.MainActivity;

public class GuidingActivity extends Activity {
	private final int CHANGE_IMG = 1;
	private final int START_ACTIVITY = CHANGE_IMG + 1;
	/**
	 * Delay per image in milliseconds, so the whole guide lasts about 4000 ms.
	 */
	private long mDelay = 2000;

	private ImageView mImg1;
	private ImageView mImg2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences mPref = getSharedPreferences("brinovan",
				MODE_PRIVATE);

		// A missing key reads as false, so only the first launch enters this branch, and the flag
		// is saved before the guide is shown.
		if (!mPref.getBoolean("IS_FIRST", false)) {
			SharedPreferences.Editor mEditor = mPref.edit();
			mEditor.putBoolean("IS_FIRST", true);
			mEditor.commit();
		} else {
			startBrinoVan(4097);// 如果是非第一次打开首页哦
			return;
		}

		setContentView(R.layout.activity_guiding);

		mImg1 = (ImageView) findViewById(R.id.img_1);
		mImg2 = (ImageView) findViewById(R.id.img_2);
		mImg2.setVisibility(View.GONE);

		mHandler.sendEmptyMessageDelayed(CHANGE_IMG, mDelay);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_IMG:
				mImg2.setVisibility(View.VISIBLE);
				mImg1.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(START_ACTIVITY, mDelay);
				break;
			default:
				// Reached by START_ACTIVITY, the only other message posted.
				startBrinoVan(4098);
				break;
			}
		}
	};

	// Finishes this screen and opens the main activity with the given mode
	private void startBrinoVan(int mode) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("mode", mode);
		this.finish();
		startActivity(intent);
	}
}
