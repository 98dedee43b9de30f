/*
 * Shows the stored phone number and opens the phone-change and password-change screens for a
 * result. When a screen returns the phone-changed code, the number is read again from preferences.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.membercenter.SetPasswordActivity;
import com.brinovan.app.youkas.activity.membercenter.SetPhoneAcitvity;

/**
 * 账户安全：修改手机号、修改密码的入口
 */
public class SettingSaveActivity extends MeBaseActivity implements View.OnClickListener {

	private TextView mTvPhone;

	@Override
	protected View initContentView() {
		setTitle("账户安全");
		View mRootView = View.inflate(this, R.layout.activity_setting_save, null);
		mTvPhone = (TextView) mRootView.findViewById(R.id.save_phone);
		// The phone number is read from shared preferences with an empty default, so the field is
		// blank if none was stored.
		mTvPhone.setText(SharedPreferanceUtils.getString(this, Constant.PHONE, ""));
		mRootView.findViewById(R.id.save_set_phone).setOnClickListener(this);
		mRootView.findViewById(R.id.save_set_password).setOnClickListener(this);
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_set_phone:
			// Both entries use request code 256, so onActivityResult tells them apart only by
			// result code.
			startActivityForResult(new Intent(this, SetPhoneAcitvity.class), 256);
			break;
		case R.id.save_set_password:
			startActivityForResult(new Intent(this, SetPasswordActivity.class), 256);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x112：手机号已修改
		if (resultCode == 0x112) {
			mTvPhone.setText(SharedPreferanceUtils.getString(this, Constant.PHONE, ""));
		}
	}
}
