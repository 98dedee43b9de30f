/*
 * Logs a user in with a phone number and an SMS code, guarded by an image captcha. On creation the
 * captcha image is fetched; its key goes into imgkey, and tapping the image fetches a new one.
 * Tapping "get code" validates the phone and captcha text, asks the server whether the number is
 * registered, then requests the SMS code with the phone, captcha text and imgkey. It stores the
 * returned codeyzm and starts a handler countdown that disables the button. Login sends phone,
 * typed code and codeyzm; on success it saves the ticket, login flag and cart count to
 * preferences, broadcasts the change, and sets a JPush alias. It may then open the category
 * selection screen before it finishes with a result code.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.DeviceToken_UseBean;
import com.brinovan.app.bean.ImgCodeBean;
import com.brinovan.app.bean.LoginBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.Base64;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;

import java.util.Set;

/**
 * 功能描述:登录界面
 */
public class PhonevalidateLoginAct extends BaseActivity implements View.OnClickListener {
    private ImageButton mBackButton;
    private EditText mEdit_mobile, mEdit_code;
    private TextView register_warn, mTxt_code;
    private ImageView img_code_iv;
    private EditText img_code_et;
    /**
     * State shared across callbacks: getCode and phoneLogin set PHONE, getImgCode sets imgkey, and
     * requestMsgCode sets CODE and codeyzm; imgkey goes out with the SMS request, and codeyzm goes
     * out with the login request.
     */
    private String codeyzm, CODE, PHONE, imgkey;
    /**
     * Seconds left on the resend countdown. The handler decrements it once per tick and resets it
     * to AppData.TIME_CODE once it goes below zero.
     */
    private int TIME_CODE = AppData.TIME_CODE;
    private final int MSG_CODE = 0x1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_validate_login_layout);
        findView();
    }

    private void findView() {
        mBackButton = (ImageButton) findViewById(R.id.register_back);
        mBackButton.setOnClickListener(this);

        findViewById(R.id.phone_login_btn).setOnClickListener(this);
        findViewById(R.id.register_txt_getcheckcode).setOnClickListener(this);
        mEdit_code = (EditText) findViewById(R.id.register_edt_code);
        mEdit_mobile = (EditText) findViewById(R.id.register_edt__phone);
        register_warn = (TextView) findViewById(R.id.register_warn);
        img_code_iv = (ImageView) findViewById(R.id.img_code_iv);
        img_code_et = (EditText) findViewById(R.id.img_code_et);
        mTxt_code = (TextView) findViewById(R.id.register_txt_getcheckcode);
        mTxt_code.setOnClickListener(this);
        img_code_iv.setOnClickListener(this);
        // Fetched right away so that imgkey is set before the user can request an SMS code.
        getImgCode();
    }

    private void getImgCode() {
        HttpUtils.ImgCode(this, new Response.Listener<ImgCodeBean>() {
            @Override
            public void onResponse(ImgCodeBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    String img = response.getData().getImg();
                    // The image arrives as Base64 text and is decoded to bytes and then to a
                    // Bitmap; if the bytes are not a decodable image, decodeByteArray returns null
                    // and the ImageView is cleared.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(Base64.decode(img), 0,
                            Base64.decode(img).length);
                    img_code_iv.setImageBitmap(bitmap);
                    // Each reload replaces imgkey, so the typed captcha must match the latest
                    // image shown.
                    imgkey = response.getData().getImg_key();
                } else {
                    ToastUtil.showText(getBaseContext(), response.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // A ParseError carries its own message in errorInfo, which is shown; any other
                // failure gets a generic message prompting the user to tap the image to retry.
                if (error instanceof ParseError) {
                    ToastUtil.showText(PhonevalidateLoginAct.this, ((ParseError)error).errorInfo);
                } else {
                    ToastUtil.showText(PhonevalidateLoginAct.this, "图形验证码获取失败，请点击重试");
                }
            }
        });
    }

    /**
     * Checks in order: phone not empty, phone format valid through MyUtils, then captcha text not
     * empty. Only when all three pass is PHONE set and the network called.
     */
    private void getCode() {
        final String code = img_code_et.getText().toString().trim();
        String mobile = mEdit_mobile.getText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.showText(this, "手机号不能为空！");
            return;
        } else if (!MyUtils.getInstance().isMobileNO(mobile)) {
            ToastUtil.showText(this, "手机号格式不正确！");
            return;
        } else {
            PHONE = mobile;
        }
        if (StringUtil.isEmpty(code)) {
            ToastUtil.showText(this, "图形验证码不能为空！");
            return;
        }
        HttpUtils.check_mobile(this, PHONE, new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        // Here result 0 leads on to the SMS request, and any other result is
                        // treated as an unregistered number and opens RegisterActivity.
                        if (response.getResult() == 0) {
                            requestMsgCode(code);
                        } else {
                            ToastUtil.showText(PhonevalidateLoginAct.this, "该手机号未注册");
                            startActivity(new Intent(PhonevalidateLoginAct.this, RegisterActivity.class));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed registration check does not block the user; the SMS code is
                        // requested anyway.
                        requestMsgCode(code);
                    }
                });
    }

    private void requestMsgCode(String code) {
        HttpUtils.Code(this, PHONE, code, imgkey,
                new Response.Listener<CodeBean>() {
                    @Override
                    public void onResponse(CodeBean response) {
                        destroyDialog();
                        if (response.getResult() == 1) {
                            CODE = response.getData().getCode();
                            codeyzm = response.getData().getCodeyzm();
                            // Removing pending ticks first keeps a repeated successful request
                            // from running two countdowns that would each decrement TIME_CODE
                            // every second.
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
                            ToastUtil.showText(PhonevalidateLoginAct.this, ((ParseError)error).errorInfo);
                        } else {
                            ToastUtil.showText(PhonevalidateLoginAct.this, "获取验证码失败！");
                        }
                    }
                });
    }


    /**
     * Created during activity construction, so it runs on the main thread and may update views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE:
                    // Each tick shows the remaining seconds, schedules the next tick one second
                    // later and then decrements. Starting from 3, it shows 3, 2, 1 and 0, and on
                    // the fifth tick (value -1) it restores the button and resets the counter.
                    if (TIME_CODE >= 0) {
                        mTxt_code.setClickable(false);
                        mTxt_code.setText(TIME_CODE
                                + "s再次获取");
                        mTxt_code
                                .setTextColor(getResources().getColor(R.color.bottom_text_color));
                        mHandler.sendEmptyMessageDelayed(MSG_CODE, 1000);
                        TIME_CODE--;
                    } else {
                        TIME_CODE = AppData.TIME_CODE;
                        mTxt_code.setClickable(true);
                        mTxt_code.setText("获取验证码");
                        mTxt_code.setTextColor(getResources().getColor(R.color.blue_getcheckcode));
                    }
                    break;

            }
        }

        ;
    };

    @Override
    protected void onDestroy() {
        // Drops the pending countdown tick so the handler no longer touches the views of a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.register_back:
                finish();
                break;
            case R.id.register_txt_getcheckcode:
                getCode();
                break;
            case R.id.phone_login_btn:
                phoneLogin();
                break;
            case R.id.img_code_iv:
                getImgCode();
                break;
        }
    }

    /**
     * Only emptiness is checked here, not phone format. PHONE takes the number currently typed,
     * which may differ from the one the code was sent to. If no SMS code was requested on this
     * screen, codeyzm is still null when sent.
     */
    private void phoneLogin() {
        String putCode = mEdit_code.getText().toString().trim();
        if (TextUtils.isEmpty(putCode)) {
            ToastUtil.showText(this, "请输入验证码");
            return;
        }

        String mobile = mEdit_mobile.getText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.showText(this, "手机号不能为空！");
            return;
        } else {
            PHONE = mobile;
        }
        phoneLoginHttps(putCode);
    }

    private void phoneLoginHttps(String putCode) {
        HttpUtils.Phone_Code_Login(PhonevalidateLoginAct.this, PHONE, putCode, codeyzm,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        destroyDialog();
                        Log.e(TAG, response.toString());
                        if (response.getResult() == 1) {
                            ToastUtil.showText(getBaseContext(), "登录成功！");
                            // Persists the session: ticket, a login flag, and the cart count from
                            // total_number, converted by Util.parseInt with 0 as the second
                            // argument.
                            SharedPreferanceUtils.putString(getBaseContext(), Constant.TICKET, response.getData().getTicket());
                            SharedPreferanceUtils.putBoolean(getBaseContext(), Constant.IS_LOGIN, true);
                            SharedPreferanceUtils.putInt(getBaseContext(), Constant.CART_NUM, Util.parseInt(response.getData().total_number, 0));
                            // Other components registered for this action can react to the new
                            // login state.
                            sendBroadcast(new Intent(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE));
                            //成功登录接口上传device_token
                            com.brinovan.app.http.HttpUtils.User_Device_Token(PhonevalidateLoginAct.this, new Response.Listener<DeviceToken_UseBean>() {
                                @Override
                                public void onResponse(DeviceToken_UseBean response) {
                                    JPushInterface.setAlias(getBaseContext(), response.getData().getDevice_token(), new TagAliasCallback() {
                                        @Override
                                        public void gotResult(int i, String s, Set<String> set) {
                                            if (i == 0) {
                                                Log.e("JPush", "用户设备设置成功");
                                            }
                                        }
                                    });
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });

                            // A server value of "0" in is_selected_cate starts NewSortSelectAct;
                            // this activity still sets its result and finishes right after.
                            if ("0".equals(response.getData().is_selected_cate)) {
                                Intent selectIntent = new Intent(PhonevalidateLoginAct.this, NewSortSelectAct.class);
                                startActivity(selectIntent);
                            }
                            // Returns result code 272 to whichever activity started this one for a
                            // result.
                            setResult(272);
                            finish();
                        } else {
                            ToastUtil.showText(getBaseContext(), response.getInfo());
                        }
                    }
                }, new Response.ErrorListener() {
                    // Only a ParseError gets a message; other login failures just close the dialog
                    // without a toast.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        destroyDialog();
                        if (error instanceof ParseError) {
                            ToastUtil.showText(PhonevalidateLoginAct.this, ((ParseError)error).errorInfo);
                        }
                    }
                });
    }
}
