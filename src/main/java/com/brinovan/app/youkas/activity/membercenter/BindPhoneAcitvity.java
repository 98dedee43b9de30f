/*
 * Builds the bind-phone screen: initContentView sets the title, inflates the bind-phone layout,
 * makes this activity the click listener of the confirm button and the get-code text, and returns
 * the inflated root view to MeBaseActivity.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.MeBaseActivity;

public class BindPhoneAcitvity extends MeBaseActivity implements View.OnClickListener{
	
	@Override
	protected View initContentView() {
		setTitle("绑定手机号");
		View mRootView = View.inflate(this, R.layout.layout_bind_phone, null);
		Button mBtOK = (Button) mRootView.findViewById(R.id.bind_phone_bt_ok);
		mBtOK.setOnClickListener(this);
		TextView mTvGetcheckcode = (TextView) mRootView.findViewById(R.id.bind_phone_tv_getcode);
		mTvGetcheckcode.setOnClickListener(this);
		return mRootView;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
		
}
