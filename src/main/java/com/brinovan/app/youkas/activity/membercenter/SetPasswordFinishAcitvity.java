/*
 * Completes the password change that SetPasswordActivity starts. It reads the phone number, SMS
 * code and CODEYZM from the intent extras and checks the new password's length. It then sends
 * everything to Reset_psd as step 2. On success it stores a value derived from the number and
 * password under Constant.PASSWORD and returns result 0x111, so the calling screen closes too.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.Util;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.MeBaseActivity;

/**
 * 设置密码
 */
public class SetPasswordFinishAcitvity extends MeBaseActivity implements View.OnClickListener {
	private View mRootView;
	/**
	 * 完成
	 */
	private Button mBtFinish;
	/**
	 * 密码
	 */
	private ClearEdittext mEdit_psd;
	private String MOBILE;
	/**
	 * Code
	 */
	private String CODE;
	private String CODEYZM;

	@Override
	protected View initContentView() {
		setTitle("修改密码");
		mRootView = View.inflate(this, R.layout.layout_set_password_2, null);
		mBtFinish = (Button) mRootView.findViewById(R.id.setpwd_bt_finish);
		mBtFinish.setOnClickListener(this);
		mEdit_psd = (ClearEdittext) mRootView.findViewById(R.id.set_pwd_newpwd);
		// Text and password variation together make the field mask the typed characters.
		mEdit_psd.getEdit().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Keys must match the extras put by SetPasswordActivity; a missing extra leaves the field
		// null.
		MOBILE = getIntent().getStringExtra("mobile");
		CODE = getIntent().getStringExtra("code");
		CODEYZM = getIntent().getStringExtra("codeyzm");
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpwd_bt_finish:
			http();
			break;
		}
	}

	private void http() {
		final String psd = mEdit_psd.getViewText().toString().trim();
		if (StringUtil.isEmpty(psd)) {
			ToastUtil.showText(SetPasswordFinishAcitvity.this, "密码不能为空！");
		} else if (psd.length() >= 6 && psd.length() <= 20) {
			loading();
			HttpUtils.Reset_psd(SetPasswordFinishAcitvity.this, MOBILE, CODE, CODEYZM, 2, psd,
					new Response.Listener<BaseBean>() {
						@Override
						public void onResponse(BaseBean response) {
							destroyDialog();
							if (response.getResult() == 1) {
								// Stores Util.hashPassword of the number and password, not the
								// typed password itself.
								SharedPreferanceUtils.putString(getBaseContext(),
										Constant.PASSWORD, Util.hashPassword(MOBILE, psd));
								// The result is set before finish() so the caller receives 0x111
								// in onActivityResult.
								setResult(0x111);
								ToastUtil.showText(getBaseContext(), "修改成功！");
								finish();
							} else {
								ToastUtil.showText(getBaseContext(), response.getInfo());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							destroyDialog();
							if (error instanceof ParseError) {
								ToastUtil.showText(SetPasswordFinishAcitvity.this,
										((ParseError) error).errorInfo);
							}
						}
					});
		} else {
			ToastUtil.showText(SetPasswordFinishAcitvity.this, "密码6~20位！");
		}
	}
}
