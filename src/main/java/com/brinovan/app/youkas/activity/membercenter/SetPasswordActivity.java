/*
 * Runs the first step of a password change. On open it loads an image captcha. Once the phone
 * number and the captcha text pass local checks, it asks the server to send an SMS code, then
 * verifies that code before opening SetPasswordFinishAcitvity. getImgCode stores IMG_KEY, which
 * getCode sends back; getCode stores CODEYZM, which Step_1 and the finish screen send on, so the
 * calls depend on that order. A Handler runs a resend countdown that locks the number field, and a
 * 0x111 result from the finish screen closes this screen too.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.AppData;
import com.brinovan.app.R;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.ImgCodeBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.Base64;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.MeBaseActivity;

/**
 * 修改密码
 */
public class SetPasswordActivity extends MeBaseActivity implements View.OnClickListener {
	/**
	 * Inflated in initContentView and returned from it as the screen's content.
	 */
	private View mRootView;
	/**
	 * 下一步
	 */
	private Button mBtNext;
	/**
	 * 获取验证码
	 */
	private TextView mTxt_code;
	/**
	 * 手机号
	 */
	private ClearEdittext mEdit_mobile;
	/**
	 * 验证码
	 */
	private ClearEdittext mEdit_code;
	/**
	 * 图形验证码
	 */
	private ClearEdittext mEdit_img;
	/**
	 * 验证码图片
	 */
	private ImageView mImg;
	/**
	 * Code
	 */
	private String CODE;
	/**
	 * CodeYZM
	 */
	private String CODEYZM;
	/**
	 * 图片验证key
	 */
	private String IMG_KEY;

	@Override
	protected View initContentView() {
		// The layout is the same one SetPhoneAcitvity uses, so the view ids below are shared
		// between both screens.
		setTitle("修改密码");
		mRootView = View.inflate(this, R.layout.layout_set_phone_1, null);
		mBtNext = (Button) mRootView.findViewById(R.id.setphone_bt_next);
		mBtNext.setOnClickListener(this);
		mTxt_code = (TextView) mRootView.findViewById(R.id.set_phone_getcode);
		mTxt_code.setOnClickListener(this);
		mEdit_mobile = (ClearEdittext) mRootView.findViewById(R.id.set_phone_number);
		mEdit_code = (ClearEdittext) mRootView.findViewById(R.id.set_phone_checkcode);
		mEdit_img = (ClearEdittext) mRootView.findViewById(R.id.register_edt_img);
		mImg = (ImageView) mRootView.findViewById(R.id.register_txt_getimg);
		// Asked for at once because getCode sends IMG_KEY from this response.
		getImgCode();
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_phone_getcode:
			getCode();
			break;
		case R.id.setphone_bt_next:
			Step_1();
			break;
		}
	}

	/**
	 * 获取图形验证码
	 */
	private void getImgCode() {
		// Every loading() here is paired with destroyDialog() in both the success and the error
		// callback, so the dialog closes either way.
		loading();
		HttpUtils.ImgCode(SetPasswordActivity.this, new Response.Listener<ImgCodeBean>() {
			@Override
			public void onResponse(ImgCodeBean response) {
				destroyDialog();
				// A result of 1 means success; any other value shows the server's info text
				// instead.
				if (response.getResult() == 1) {
					String img = response.getData().getImg();
					// The image arrives as Base64 text and is decoded into bytes that
					// BitmapFactory turns into a bitmap.
					Bitmap bitmap = BitmapFactory.decodeByteArray(Base64.decode(img), 0,
							Base64.decode(img).length);
					mImg.setImageBitmap(bitmap);
					IMG_KEY = response.getData().getImg_key();
				} else {
					ToastUtil.showText(getBaseContext(), response.getInfo());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				ToastUtil.showText(SetPasswordActivity.this, "获取图形验证码失败");
			}
		});
	}

	private void getCode() {
		// Checks run in order: empty number, then number format, then empty captcha text. A
		// request is sent only when all three pass, and each failure shows its own toast.
		String mobile = mEdit_mobile.getViewText().toString().trim();
		if (StringUtil.isEmpty(mobile)) {
			ToastUtil.showText(SetPasswordActivity.this, "手机号不能为空！");
		} else if (!MyUtils.getInstance().isMobileNO(mobile)) {
			ToastUtil.showText(SetPasswordActivity.this, "手机号格式不正确！");
		} else {
			String code = mEdit_img.getViewText().toString().trim();
			if (StringUtil.isEmpty(code)) {
				ToastUtil.showText(SetPasswordActivity.this, "图形验证码不能为空！");
			} else {
				loading();
				// Sends the number, the typed captcha and the key from getImgCode together.
				HttpUtils.Code(SetPasswordActivity.this, mobile, code, IMG_KEY,
						new Response.Listener<CodeBean>() {
							@Override
							public void onResponse(CodeBean response) {
								destroyDialog();
								if (response.getResult() == 1) {
									CODE = response.getData().getCode();
									// CODEYZM is kept because Step_1 and the finish screen both
									// send it back to the server.
									CODEYZM = response.getData().getCodeyzm();
									// Starts the resend countdown on the handler's thread.
									mHandler.sendEmptyMessage(MSG_CODE);
									Log.e(TAG, "verification code sent");
								} else {
									ToastUtil.showText(getBaseContext(), response.getInfo());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								destroyDialog();
								// A ParseError carries its own errorInfo text, which is shown as
								// is; any other error gets the generic message.
								if (error instanceof ParseError) {
									ToastUtil.showText(SetPasswordActivity.this,
											((ParseError) error).errorInfo);
								} else {
									ToastUtil.showText(SetPasswordActivity.this, "获取验证码失败");
								}
							}
						});
			}
		}

	}

	private void Step_1() {
		final String mobile = mEdit_mobile.getViewText().toString().trim();
		if (StringUtil.isEmpty(mobile)) {
			ToastUtil.showText(SetPasswordActivity.this, "手机号不能为空！");
		} else if (!MyUtils.getInstance().isMobileNO(mobile)) {
			ToastUtil.showText(SetPasswordActivity.this, "手机号格式不正确！");
		} else {
			// Step_1 reads the SMS code field, not the captcha field checked in getCode.
			final String code = mEdit_code.getViewText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showText(SetPasswordActivity.this, "验证码不能为空！");
			} else {
				loading();
				// Step 1 of Reset_psd is sent with an empty password. CODEYZM is still null if no
				// code was obtained on this screen.
				HttpUtils.Reset_psd(SetPasswordActivity.this, mobile, code, CODEYZM, 1, "",
						new Response.Listener<BaseBean>() {
							@Override
							public void onResponse(BaseBean response) {
								destroyDialog();
								if (response.getResult() == 1) {
									Intent intent = new Intent(SetPasswordActivity.this,
											SetPasswordFinishAcitvity.class);
									// The finish screen reads these three extras by the same keys
									// and sends them again with the new password.
									intent.putExtra("mobile", mobile);
									intent.putExtra("code", code);
									intent.putExtra("codeyzm", CODEYZM);
									// onActivityResult checks only the result code, so the request
									// code 256 is not read back.
									startActivityForResult(intent, 256);
								} else {
									ToastUtil.showText(getBaseContext(), response.getInfo());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								destroyDialog();
								// Only a ParseError shows a message here; other failures just
								// close the dialog.
								if (error instanceof ParseError) {
									ToastUtil.showText(SetPasswordActivity.this,
											((ParseError) error).errorInfo);
								}
							}
						});
			}
		}
	}

	/**
	 * Message id used only for countdown ticks.
	 */
	private final int MSG_CODE = 0x1001;
	/**
	 * Seconds left before another code may be requested; reset to AppData.TIME_CODE when the
	 * countdown ends.
	 */
	private int TIME_CODE = AppData.TIME_CODE;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CODE:
				// With a start value of 60, the label shows 60s down to 0s (61 ticks one second
				// apart), and the next tick, with TIME_CODE at -1, restores the button.
				if (TIME_CODE >= 0) {
					mEdit_mobile.setEnabled(false);
					mTxt_code.setClickable(false);
					mTxt_code.setText(TIME_CODE + "s再次获取");
					mTxt_code.setTextColor(getResources().getColor(R.color.bottom_text_color));
					// Each tick posts the next one a second later, so the countdown keeps running
					// without a timer.
					mHandler.sendEmptyMessageDelayed(MSG_CODE, 1000);
					TIME_CODE--;
				} else {
					// The reset lets a later successful getCode start a full countdown again.
					TIME_CODE = AppData.TIME_CODE;
					mEdit_mobile.setEnabled(true);
					mTxt_code.setClickable(true);
					mTxt_code.setText("获取验证码");
					mTxt_code.setTextColor(getResources().getColor(R.color.blue_getcheckcode));
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler never touches views after the screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// 0x111 is the code SetPasswordFinishAcitvity sets after a successful change, so this
		// screen passes it up and closes as well.
		case 0x111:
			setResult(0x111);
			finish();
			break;
		}
	}
}
