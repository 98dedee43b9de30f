/*
 * First registration screen: it collects a phone number and an image captcha, requests an SMS
 * code, and registers the account with a password on the same screen. Opening the screen loads the
 * captcha image and its key, and tapping the image reloads both. A code request first checks the
 * number with the server and only then sends the SMS request with the captcha text and key. The
 * returned codeyzm and the number captured at that moment are what registration later sends. A
 * Handler runs the resend countdown, and result 272, whether set here on success or returned by
 * Register2Activity, makes this screen set the same result and finish.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.ImgCodeBean;
import com.brinovan.app.bean.RegisterBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.Base64;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.Util;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBackButton;
    /**
     * img_code_et holds the typed captcha text, which is read when a code is requested.
     */
    private EditText mEdit_mobile, mEdit_code, mEdit_psd, img_code_et;
    private TextView register_warn, mTxt_code;
    private LinearLayout xieyi_linear;
    /**
     * PHONE is fixed when a code is requested, and codeyzm and imgkey come from server responses.
     * All of them start null, so registering before a successful code request passes null for
     * PHONE and codeyzm.
     */
    private String CODE, PHONE, codeyzm, imgkey;
    private ImageView img_code_iv;
    /**
     * The what value shared by the countdown messages that are sent and handled in mHandler.
     */
    private final int MSG_CODE = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findView();
    }

    private void findView() {
        mBackButton = (ImageButton) findViewById(R.id.register_back);
        mBackButton.setOnClickListener(this);
        xieyi_linear = (LinearLayout) findViewById(R.id.xieyi_linear);
        xieyi_linear.setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);

        mEdit_code = (EditText) findViewById(R.id.register_edt_code);// 验证码输入框
        mEdit_psd = (EditText) findViewById(R.id.register_edt_psd);// 密码输入框
        mEdit_mobile = (EditText) findViewById(R.id.register_edt__phone);
        register_warn = (TextView) findViewById(R.id.register_warn);
        // 图形验证码
        img_code_iv = (ImageView) findViewById(R.id.img_code_iv);
        img_code_et = (EditText) findViewById(R.id.img_code_et);
        // 验证码
        mTxt_code = (TextView) findViewById(R.id.register_txt_getcheckcode);
        mTxt_code.setOnClickListener(this);

        img_code_iv.setOnClickListener(this);

        // The captcha is fetched on open so that imgkey is set before the user asks for an SMS
        // code; until that response arrives, imgkey is null.
        getImgCode();
    }

    /**
     * Validates the SMS code and password, then registers with the PHONE and codeyzm from the last
     * successful code request, not the current text in the phone field, so editing the number
     * afterwards does not change which number is registered.
     */
    private void httpRegister() {
        // 检验验证码中
        String code = mEdit_code.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
            ToastUtil.showText(this, "验证码不能为空！");
            return;
        }

        final String psd = mEdit_psd.getText().toString().trim();
        if (StringUtil.isEmpty(psd)) {
            ToastUtil.showText(this, "密码不能为空！");
            return;
        } else if (psd.length() < 6 || psd.length() > 20) {
            ToastUtil.showText(this, "密码6~20位！");
            return;
        }

        loading();
        // 注册http
        HttpUtils.Register(RegisterActivity.this, PHONE, psd, code, codeyzm,
                new Response.Listener<RegisterBean>() {

                    @Override
                    public void onResponse(RegisterBean response) {
                        destroyDialog();
                        Log.e(TAG, "register result: " + response.getResult() + ", " + response.getInfo());
                        // Only result 1 counts as success. In that case the ticket, the phone, the
                        // value Util.hashPassword derives from the phone and password, and the
                        // login flag are all saved before the main screen opens.
                        if (response.getResult() == 1) {
                            SharedPreferanceUtils.putString(getBaseContext(), Constant.TICKET, response.getData().getTicket());
                            SharedPreferanceUtils.putString(getBaseContext(), Constant.USERNAME, PHONE);
                            SharedPreferanceUtils.putString(getBaseContext(),
                                    Constant.PASSWORD, Util.hashPassword(PHONE, psd));
                            SharedPreferanceUtils.putBoolean(getBaseContext(),
                                    Constant.IS_LOGIN, true);
                            // This screen's caller receives 272, the same code onActivityResult
                            // here matches; the activity stays open after it starts MainActivity.
                            setResult(272);
                            ToastUtil.showText(getBaseContext(), "注册成功！");
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showText(getBaseContext(),
                                    response.getInfo());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        destroyDialog();
                        // Only a ParseError gets a message; other errors close the dialog without
                        // one.
                        if (error instanceof ParseError) {
                            ToastUtil.showText(RegisterActivity.this, ((ParseError) error).errorInfo);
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

            case R.id.register_txt_getcheckcode:
                getCode();
                break;

            case R.id.register_btn:
                httpRegister();
                break;

            case R.id.xieyi_linear:
                // 协议
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://app.store.example/mobile_activity.php?act=agreement&mobile=1");
                intent.putExtra("title", "注册协议");
                intent.putExtra("key_show_share", false);
                startActivity(intent);
                break;

            case R.id.img_code_iv:
                // 加载验证码图片
                getImgCode();
                break;
        }
    }

    /**
     * 获取图形验证码
     */
    private void getImgCode() {
        // The image and its key arrive together, and each reload replaces imgkey, so the text the
        // user types must match the most recently shown image.
        HttpUtils.ImgCode(RegisterActivity.this, new Response.Listener<ImgCodeBean>() {

            @Override
            public void onResponse(ImgCodeBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    //成功
                    String testBase64 = response.getData().getImg();
                    // The img field is Base64 text; it is decoded into bytes, and the full byte
                    // array is handed to BitmapFactory.
                    Bitmap bitmap = BitmapFactory
                            .decodeByteArray(Base64.decode(testBase64),
                                    0,
                                    Base64.decode(testBase64).length);
                    img_code_iv.setImageBitmap(bitmap);

                    imgkey = response.getData().getImg_key();

                } else {
                    ToastUtil.showText(getBaseContext(), response.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // Every error, whether a parse error or not, shows the same retry hint, because
                // tapping the image calls getImgCode again.
                ToastUtil.showText(RegisterActivity.this, "图形验证码获取失败，请点击图片重试！");
            }
        });
    }

    /**
     * 点击下一步
     */
    public void http() {
        // Validates the number the same way getCode does, then passes only the mobile to
        // Register2Activity under request code 256; a 272 result from that screen closes this one
        // through onActivityResult.
        final String mobile = mEdit_mobile.getText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.showText(this, "手机号不能为空！");
            return;
        } else {
            if (!MyUtils.getInstance().isMobileNO(mobile)) {
                //不是手机号
                ToastUtil.showText(this, "手机号格式不正确！");
                return;
            }
        }

        Intent intent = new Intent(this, Register2Activity.class);
        intent.putExtra("mobile", mobile);
        startActivityForResult(intent, 256);
    }

    /**
     * Set to true when the number check returns 0 and to false otherwise; only the check callback
     * writes it.
     */
    private boolean isRegister = false;

    private void getCode() {
        final String code = img_code_et.getText().toString().trim();
        final String mobile = mEdit_mobile.getText().toString().trim();

        // The checks run in order (phone empty, phone format, then captcha text) and stop at the
        // first failure.
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.showText(this, "手机号不能为空！");
            return;
        }
        if (!MyUtils.getInstance().isMobileNO(mobile)) {
            //不是手机号
            ToastUtil.showText(this, "手机号格式不正确！");
            return;
        }

        if (StringUtil.isEmpty(code)) {
            ToastUtil.showText(this, "图形验证码不能为空！");
            return;
        }

        // Stored before the network check, so requestMsgCode and the later registration both use
        // this exact number.
        PHONE = mobile;
        /* 检查手机号是否被注册 */
        HttpUtils.check_mobile(this, PHONE,
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        // Result 0 shows register_warn and stops there. Any other result hides the
                        // warning and goes on to request the SMS code with the captcha text
                        // captured when the button was tapped.
                        if (response.getResult() == 0) {
                            register_warn.setVisibility(View.VISIBLE);
                            isRegister = true;
                        } else {
                            register_warn.setVisibility(View.GONE);
                            isRegister = false;
                            requestMsgCode(code, mobile);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a ParseError shows a message; no dialog is opened for this check,
                        // so none is closed.
                        if (error instanceof ParseError) {
                            ToastUtil.showText(RegisterActivity.this, ((ParseError) error).errorInfo);
                        }
                    }
                });
    }

    private void requestMsgCode(String code, String mobile) {
        // Sends PHONE together with the captcha text and the current imgkey.
        HttpUtils.Code(this, PHONE, code, imgkey,
                new Response.Listener<CodeBean>() {

                    @Override
                    public void onResponse(CodeBean response) {
                        destroyDialog();
                        if (response.getResult() == 1) {
                            //成功，解析返回的验证码
                            CODE = response.getData().getCode();
                            codeyzm = response.getData().getCodeyzm();
                            // Removing any pending tick before sending a new one keeps a single
                            // chain of delayed messages. TIME_CODE keeps its current value, which
                            // the handler resets at the end of each countdown.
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
                            ToastUtil.showText(RegisterActivity.this, ((ParseError) error).errorInfo);
                        } else {
                            ToastUtil.showText(RegisterActivity.this, "获取验证码失败！");
                        }
                    }
                });
    }

    /*
     * 获取验证码倒计时
     */
    private int TIME_CODE = AppData.TIME_CODE;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE:
                    // Each tick renders the value and then decrements it. Starting from 2, the
                    // text shows 2s, 1s, 0s one second apart; the fourth tick finds -1, resets the
                    // value to AppData.TIME_CODE and makes the text clickable again.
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

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears every queued tick so the countdown stops touching views once the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /* 注册成功后返回结果并关闭 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child returning 272 closes this screen after
        // passing 272 on to its own caller.
        switch (resultCode) {
            case 272:
                setResult(272);
                this.finish();
                break;
        }
    }

}
