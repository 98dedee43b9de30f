/*
 * Supplies the base screen with a title and the service-centre layout, whose call button opens the
 * dialer.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brinovan.app.R;

/**
 * 客服中心：客服电话与服务时间，点击拨号
 */
public class KefuActivity extends MeBaseActivity {

	@Override
	protected View initContentView() {
		setTitle("客服中心");
		View mRootView = View.inflate(this, R.layout.activity_kefu, null);
		mRootView.findViewById(R.id.kefu_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialer, so no call permission is
				// needed. The number comes from the kefu_phone string resource.
				startActivity(new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + getString(R.string.kefu_phone))));
			}
		});
		return mRootView;
	}
}
