/*
 * Lets the user set a new phone number in three stages that must run in order. initContentView
 * loads an image captcha through getImgCode. getCode sends the number, the typed captcha answer
 * and its IMG_KEY to request an SMS code. Step_2 then submits the number, the SMS code and the
 * CODEYZM value returned by getCode. After a successful SMS request, a Handler-driven countdown
 * locks the number field and the resend button until it runs out, and on final success the new
 * number is saved to shared preferences and the result goes back to the caller.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.ImgCodeBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.Base64;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.MeBaseActivity;

/**
 * 修改手机号：设置新手机号
 */

public class SetPhoneFinishAcitvity extends MeBaseActivity implements
		View.OnClickListener {

	private ClearEdittext mEdit_mobile;
	private ClearEdittext mEdit_code;
	private TextView mTxt_code;
	private ClearEdittext mEdit_img;
	private ImageView mImg;

	private final int MSG_CODE = 0X1001;

	/**
	 * Seconds left in the resend countdown. mHandler shows and decrements it once per tick, and
	 * restores it from AppData.TIME_CODE once it drops below zero.
	 */
	private int TIME_CODE = AppData.TIME_CODE;
	private String CODE;
	/**
	 * Key of the captcha image last loaded by getImgCode. getCode sends it with the typed answer,
	 * and it stays null if no image has loaded successfully.
	 */
	private String IMG_KEY;
	/**
	 * Set only by a successful getCode reply and passed to Reset_Phone in Step_2, so it stays null
	 * until such a reply arrives.
	 */
	private String CODEYZM;

	/**
	 * Each MSG_CODE message is one tick. While TIME_CODE is zero or more, the tick shows the
	 * value, locks the number field and the button, and reposts itself one second later. If
	 * TIME_CODE held 3, the label would read 3s, 2s, 1s, 0s, and the next tick would find -1 and
	 * unlock the controls. The handler is created on the main thread, so its view updates run
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CODE:
				if (TIME_CODE >= 0) {
					mEdit_mobile.setEnabled(false);
					mTxt_code.setClickable(false);
					mTxt_code.setText(TIME_CODE + "s再次获取");
					mTxt_code.setTextColor(getResources().getColor(
							R.color.bottom_text_color));
					mHandler.sendEmptyMessageDelayed(MSG_CODE, 1000);
				} else {
					// The decrement below is skipped after this reset, so any later countdown
					// starts at AppData.TIME_CODE.
					TIME_CODE = AppData.TIME_CODE;
					mEdit_mobile.setEnabled(true);
					mTxt_code.setClickable(true);
					mTxt_code.setText("获取验证码");
					mTxt_code.setTextColor(getResources().getColor(
							R.color.blue_getcheckcode));
					break;
				}
				TIME_CODE--;
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dropping queued ticks stops the countdown from touching views after the activity is
		// destroyed.
		mHandler.removeMessages(MSG_CODE);
		super.onDestroy();
	}

	@Override
	protected View initContentView() {
		setTitle("修改手机号");
		View mRootView = View.inflate(this, R.layout.layout_set_phone_2, null);
		Button mBtFinish = (Button) mRootView
				.findViewById(R.id.setphone_bt_finish);
		mBtFinish.setOnClickListener(this);

		mTxt_code = (TextView) mRootView.findViewById(R.id.set_phone_getnewcode);
		mTxt_code.setOnClickListener(this);

		mEdit_mobile = (ClearEdittext) mRootView
				.findViewById(R.id.set_phone_new_number);
		mEdit_code = (ClearEdittext) mRootView
				.findViewById(R.id.set_phone_new_checkcode);
		mEdit_img = (ClearEdittext) mRootView.findViewById(R.id.register_edt_img);
		mImg = (ImageView) mRootView.findViewById(R.id.register_txt_getimg);

		mEdit_img = (ClearEdittext) mRootView.findViewById(R.id.register_edt_img);

		// The captcha is requested as soon as the layout is built, because getCode needs IMG_KEY
		// along with the typed answer.
		getImgCode();
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_phone_getnewcode://获取验证码
			getCode();
			break;
			
		case R.id.setphone_bt_finish://完成
			Step_2();
			break;
		}
	}
	
	/**
	 * Function: getImgCode(图片验证码)
	 */
	private void getImgCode() {
		loading();
		HttpUtils.ImgCode(this, new Response.Listener<ImgCodeBean>() {
			@Override
			public void onResponse(ImgCodeBean response) {
				destroyDialog();
				if (response.getResult() == 1) {
					// 图片
					String img = response.getData().getImg();
					// The image arrives as Base64 text, and its decoded bytes are turned into a
					// bitmap for the captcha view.
					Bitmap bitmap = BitmapFactory.decodeByteArray(
							Base64.decode(img), 0, Base64.decode(img).length);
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
				if (error instanceof ParseError) {
					ToastUtil.showText(SetPhoneFinishAcitvity.this,
							((ParseError) error).errorInfo);
				} else {
					ToastUtil.showText(SetPhoneFinishAcitvity.this, "获取图形验证码失败");
				}
			}
		});
	}

	/**
	 * 
	 * Function: getCode(获取验证码)
	 */
	private void getCode() {
		// The number and the captcha answer are checked locally before any request. Each failed
		// check shows a message and returns without calling the server.
		String mobile = mEdit_mobile.getViewText().toString().trim();
		if (StringUtil.isEmpty(mobile)) {
			ToastUtil.showText(this, "手机号不能为空！");
			return;
		} else if (!MyUtils.getInstance().isMobileNO(mobile)) {
			ToastUtil.showText(this, "手机号格式不正确！");
			return;
		}
		String code = mEdit_img.getViewText().toString().trim();
		if (StringUtil.isEmpty(code)) {
			ToastUtil.showText(this, "图形验证码不能为空！");
			return;
		}
		loading();
		HttpUtils.Code(this, mobile, code, IMG_KEY,
				new Response.Listener<CodeBean>() {
					@Override
					public void onResponse(CodeBean response) {
						destroyDialog();
						if (response.getResult() == 1) {
							CODE = response.getData().getCode();
							CODEYZM = response.getData().getCodeyzm();
							// The countdown starts only after a successful reply, so the resend
							// button stays usable when the request fails.
							mHandler.sendEmptyMessage(MSG_CODE);
						} else {
							ToastUtil.showText(getBaseContext(),
									response.getInfo());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();
						if (error instanceof ParseError) {
							ToastUtil.showText(SetPhoneFinishAcitvity.this,
									((ParseError) error).errorInfo);
						} else {
							ToastUtil.showText(SetPhoneFinishAcitvity.this, "获取验证码失败");
						}
					}
				});

	}

	private void Step_2() {
		// The number is read and validated again here because it can be edited once the countdown
		// has ended. The literal 2 is passed to Reset_Phone as it stands.
		final String mobile = mEdit_mobile.getViewText().toString().trim();
		if (StringUtil.isEmpty(mobile)) {
			ToastUtil.showText(this, "手机号不能为空！");
			return;
		} else if (!MyUtils.getInstance().isMobileNO(mobile)) {
			ToastUtil.showText(this, "手机号格式不正确！");
			return;
		}
		
		String code = mEdit_code.getViewText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showText(this, "验证码不能为空！");
			return;
		}
		loading();
		HttpUtils.Reset_Phone(this, mobile, code, CODEYZM,2,
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						destroyDialog();
						if (response.getResult() == 1) {
							// setResult comes before finish so the caller receives 0x0112, and the
							// number is stored locally only after the server accepts it.
							setResult(0x0112);
							// 将新手机号码保存
							SharedPreferanceUtils.putString(getBaseContext(), Constant.PHONE, mobile);
							finish();
						} else {
							ToastUtil.showText(getBaseContext(),
									response.getInfo());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();
						// Only a ParseError produces a message; any other error just closes the
						// loading dialog.
						if (error instanceof ParseError) {
							ToastUtil.showText(SetPhoneFinishAcitvity.this, ((ParseError) error).errorInfo);
						}
					}
				});

	}

}
