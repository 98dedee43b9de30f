/*
 * Edits the user's nickname. The current name arrives in the "key_nick_name" extra, save sends the
 * field's text to the server, and on success the activity returns RESULT_OK with the new name
 * under that same key and then closes.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.BaseActivity;

public class ChangeNickActivity extends BaseActivity implements View.OnClickListener {

	private ClearEdittext nickTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_nickname);
		String nickNmae = getIntent().getStringExtra("key_nick_name");
		nickTv = (ClearEdittext) findViewById(R.id.edit_nick);
		// Limits the input to 15 characters.
		nickTv.setMaxLength(15);
		// A missing or empty extra shows as an empty field.
		if (TextUtils.isEmpty(nickNmae)) {
			nickTv.setViewText("");
		} else {
			nickTv.setViewText(nickNmae);
		}
		findViewById(R.id.base_ib_back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_ib_back:
			finish();
			break;
		case R.id.save:
			requestUpdateUserInfo(nickTv.getViewText());
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络保存用户信息
	 */
	private void requestUpdateUserInfo(final String nickName) {
		// An empty name is rejected here with a toast, before any dialog is shown or request is
		// sent.
		if (TextUtils.isEmpty(nickName)) {
			ToastUtil.showText(this, "昵称不能为空!");
			return;
		}
		loading();
		HttpUtils.updateUserInfo(this, nickName, new Response.Listener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				destroyDialog();
				// Only result 1 counts as saved; any other result just closes the dialog and
				// leaves the screen open with no message.
				if (response.getResult() == 1) {
					nickTv.setViewText(nickName);
					setResult(Activity.RESULT_OK, new Intent().putExtra("key_nick_name", nickName));
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				// A parse error carries its own errorInfo text, which is shown as it is; any other
				// failure gets a general check-the-network message.
				if (error instanceof ParseError) {
					ToastUtil.showText(ChangeNickActivity.this, ((ParseError) error).errorInfo);
				} else {
					ToastUtil.showText(ChangeNickActivity.this, "保存失败，请检查网络后重试");
				}
			}
		});
	}
}
