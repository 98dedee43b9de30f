/*
 * Binds a WeChat account, given by the unionid, avatar and nickname passed in the intent, to a
 * phone number, reusing the registration layout. First an image captcha is fetched on start and
 * its key kept in imgkey. The phone and captcha text then request an SMS code and start a resend
 * countdown. Finally the SMS code, the password and the server's codeyzm are sent with the WeChat
 * data. A successful bind stores the ticket, login flag and cart count, broadcasts the login
 * change, tags the device for push, opens the main screen and returns result 0x110 to the caller.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.CheckWeixinBandingBean;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.DeviceToken_UseBean;
import com.brinovan.app.bean.ImgCodeBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.Base64;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;

import java.util.Set;

public class BandWeixinPhoneAct extends BaseActivity implements  View.OnClickListener{

	private ImageButton mBackButton;
	private EditText mEdit_code;
	private EditText mEdit_psd;
	private EditText mEdit_mobile;
	private EditText img_code_et;
	/**
	 * 发送验证码
	 */
	private TextView mTxt_code;
	/**
	 * Message code for the resend countdown driven by mHandler.
	 */
	private final int MSG_CODE = 0x1001;
	/**
	 * Seconds left on the resend countdown; decremented on each tick and reset to
	 * AppData.TIME_CODE when it runs out.
	 */
	private int TIME_CODE = AppData.TIME_CODE;
	
	private ImageView img_code_iv;
	/**
	 * WeChat identity from the caller's intent, sent unchanged with the binding request.
	 */
	private String unionid;
	private String userIcon;
	private String nickName;
	private TextView register_warn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findView();
		
		unionid = getIntent().getStringExtra("unionid");
		userIcon = getIntent().getStringExtra("userIcon");
		nickName = getIntent().getStringExtra("nickName");
		
	}

	private void findView() {
		mBackButton = (ImageButton) findViewById(R.id.register_back);
		mBackButton.setOnClickListener(this);
		((TextView) findViewById(R.id.r_title_tv)).setText("绑定微信");

		((Button) findViewById(R.id.register_btn)).setText("完成");
		findViewById(R.id.register_btn).setOnClickListener(this);
		mEdit_code = (EditText) findViewById(R.id.register_edt_code);
		mEdit_psd = (EditText) findViewById(R.id.register_edt_psd);
		mEdit_mobile = (EditText) findViewById(R.id.register_edt__phone);
		register_warn = (TextView) findViewById(R.id.register_warn);
		
		img_code_iv = (ImageView) findViewById(R.id.img_code_iv);
		img_code_et = (EditText) findViewById(R.id.img_code_et);
		mTxt_code = (TextView) findViewById(R.id.register_txt_getcheckcode);
		mTxt_code.setOnClickListener(this);
		img_code_iv.setOnClickListener(this);

// Fetching here, after the views are bound, lets the response fill img_code_iv; tapping the image
// fetches a new captcha.
getImgCode();
	}

	private void httpRegister() {
		String code = mEdit_code.getText().toString().trim();
		// Only the SMS code is checked here. The phone comes from the last getCode call, codeyzm
		// from the last successful code request, and the password is sent as entered.
		if (StringUtil.isEmpty(code)) {
			ToastUtil.showText(this, "验证码不能为空！");
			return;
		}
		final String psd = mEdit_psd.getText().toString().trim();
		loading();
		HttpUtils.Weixin_binding(BandWeixinPhoneAct.this, unionid, PHONE, psd, code, codeyzm, userIcon,nickName, new Response.Listener<CheckWeixinBandingBean>() {
			@Override
			public void onResponse(CheckWeixinBandingBean response) {
				destroyDialog();
				if (response.getResult() == 1) {
					ToastUtil.showText(getBaseContext(), "绑定成功");
					// The ticket and login flag mark the user as signed in for the rest of the
					// app; the cart count falls back to 0.
					SharedPreferanceUtils.putString(getBaseContext(), Constant.TICKET, response.getData().getTicket());
					SharedPreferanceUtils.putBoolean(getBaseContext(), Constant.IS_LOGIN, true);
					//更新购物车数量
					SharedPreferanceUtils.putInt(getBaseContext(), Constant.CART_NUM, Util.parseInt(response.getData().total_number, 0));
					//发送登录状态改变广播
					sendBroadcast(new Intent(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE));

					// 对设备进行标签
					HttpUtils.User_Device_Token(BandWeixinPhoneAct.this,
							new Response.Listener<DeviceToken_UseBean>() {

								@Override
								public void onResponse(
										final DeviceToken_UseBean response) {
									// The server-issued device token becomes the JPush alias; a
									// result of 0 is logged as success, and any other result or
									// request error is ignored.
									JPushInterface.setAlias(getBaseContext(), response.getData().getDevice_token(),
											new TagAliasCallback() {

												@Override
												public void gotResult(int i, String s,
														Set<String> set) {
													if (i == 0) {
														Log.e("JPush", "用户设备设置成功");
													}
												}
											});
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
								}
							});

					// MainActivity is started first, so when the category choice is still pending
					// ("0") that screen opens on top of it.
					Intent intent = new Intent(BandWeixinPhoneAct.this, MainActivity.class);
					startActivity(intent);

					if ("0".equals(response.getData().is_selected_cate)) {
						Intent intent1 = new Intent(BandWeixinPhoneAct.this, NewSortSelectAct.class);
						startActivity(intent1);
					}
					// 0x110 tells the caller that binding succeeded; onActivityResult below passes
					// the same code up when a child screen returns it.
					setResult(0x110);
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
					// A ParseError carries the server's own message in errorInfo; any other
					// failure shows a generic network message.
					ToastUtil.showText(BandWeixinPhoneAct.this, ((ParseError) error).errorInfo);
				} else {
					ToastUtil.showText(BandWeixinPhoneAct.this, "网络异常，请稍后重试");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			finish();
			break;
		case R.id.register_txt_getcheckcode:// 验证手机号
			getCode();
			break;
		case R.id.register_btn:
			httpRegister();
			break;
		case R.id.img_code_iv://获取图形验证码
			getImgCode();
			break;
		default:
			break;
		}
	}
	
	private String imgkey;
	/**
	 * Loads a captcha image delivered as Base64, decodes it to a bitmap and stores its key. The
	 * key must go with the typed captcha text in requestMsgCode, so refreshing the image replaces
	 * both.
	 */
	private void getImgCode() {
		HttpUtils.ImgCode(BandWeixinPhoneAct.this, new Response.Listener<ImgCodeBean>() {

			@Override
			public void onResponse(ImgCodeBean response) {
				destroyDialog();
				if(response.getResult()==1){
					String destop_b64 = response.getData().getImg();
					// BitmapFactory returns null for bytes it cannot decode, which leaves the view
					// blank.
					Bitmap bitmap = BitmapFactory.decodeByteArray(Base64.decode(destop_b64),
							0, Base64.decode(destop_b64).length);
					img_code_iv.setImageBitmap(bitmap);
					imgkey=response.getData().getImg_key();
				} else {
					ToastUtil.showText(getBaseContext(), response.getInfo());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showText(BandWeixinPhoneAct.this, "图形验证码获取失败，请点击重试");
			}
		});
	}

	/**
	 * Checks run in order: empty phone, phone format, then captcha text. PHONE is stored once the
	 * number passes, even if the captcha check then stops the request.
	 */
	private void getCode() {
		String img_code = img_code_et.getText().toString().trim();
		String phoneNum = mEdit_mobile.getText().toString().trim();
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.showText(this, "手机号不能为空！");
			return;
		}
		if (!MyUtils.getInstance().isMobileNO(phoneNum)) {
			ToastUtil.showText(this, "手机号格式不正确！");
			return;
		}
		PHONE = phoneNum;
		if (StringUtil.isEmpty(img_code)) {
			ToastUtil.showText(this, "图形验证码不能为空！");
			return;
		}
		
		requestMsgCode(img_code,phoneNum);
	}
	private String CODE;
	private String PHONE;
	private String codeyzm;
	private void requestMsgCode(String img_code,String mobile) {
		HttpUtils.Code(BandWeixinPhoneAct.this, mobile, img_code, imgkey, new Response.Listener<CodeBean>() {
			@Override
			public void onResponse(CodeBean response) {
				destroyDialog();
				if (response.getResult() == 1) {
					CODE = response.getData().getCode();
					codeyzm = response.getData().getCodeyzm();
					// Removing any pending tick first keeps a single countdown chain. TIME_CODE is
					// not reset here, so a second success during a countdown continues from the
					// current value.
					mHandler.removeMessages(MSG_CODE);
					mHandler.sendEmptyMessage(MSG_CODE);
					
				} else {
					ToastUtil.showText(getBaseContext(), response.getInfo());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					ToastUtil.showText(BandWeixinPhoneAct.this, ((ParseError) error).errorInfo);
				} else {
					ToastUtil.showText(BandWeixinPhoneAct.this, "网络异常，请稍后重试");
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 0x110 is acted on: it is passed to this screen's caller and this screen
		// closes, so the whole chain of screens closes together.
		switch (resultCode) {
		case 0x110:
			setResult(0x110);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Counts down once per second by rescheduling itself. With a start value of N, the label shows
	 * N down to 0 (N+1 ticks) while the button is disabled. On the next tick the value is -1, so
	 * the count resets to AppData.TIME_CODE and the button is enabled again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CODE:
				if (TIME_CODE >= 0) {
					mTxt_code.setClickable(false);
					mTxt_code.setText(TIME_CODE + "s再次获取");
					mTxt_code.setTextColor(getResources().getColor(R.color.bottom_text_color));
					mHandler.sendEmptyMessageDelayed(MSG_CODE, 1000);
					TIME_CODE--;
				} else {
					TIME_CODE = AppData.TIME_CODE;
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
		// Clearing every pending message stops the countdown from touching views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
