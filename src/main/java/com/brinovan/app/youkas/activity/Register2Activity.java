/*
 * Second registration step: it shows the phone number passed from the previous screen, takes the
 * SMS code and a password, and registers the account. The intent extras mobile, code, codeyzm,
 * imgkey and imgcode seed the fields that later requests send. A Handler drives a once-a-second
 * countdown on the resend text, and the countdown starts as soon as the views are bound. A resend
 * reuses the image code and key from the intent. On success the login data is saved, result 272 is
 * set for the caller and the main screen opens.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.RegisterBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.Util;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;

/**
 * 注册2
 */
public class Register2Activity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBackButton;
    /**
     * 验证码输入框、密码输入框、图形验证码输入框
     */
    private EditText mEdit_code, mEdit_psd, mEdit_img;
    /**
     * 图形验证码
     */
    private ImageView mImg;

    //手机号、获取验证码
    private TextView mTxt_mobile, mTxt_code;

    /**
     * All are filled from the launching intent in findView, and each is null if its extra is
     * absent. CODE and CODEYZM are replaced when a resend succeeds, and CODEYZM is what http()
     * sends with the registration.
     */
    private String MOBILE, CODE, CODEYZM, IMG_KEY, imgCode;

    /**
     * The what value of the countdown messages; the same constant is sent here and matched in
     * mHandler.
     */
    private final int MSG_CODE = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);
        findView();
    }

    private void findView() {
        mBackButton = (ImageButton) findViewById(R.id.register_back);
        mBackButton.setOnClickListener(this);
        mEdit_code = (EditText) findViewById(R.id.register_edt_code);
        mEdit_psd = (EditText) findViewById(R.id.register_edt_psd);
        mEdit_img = (EditText) findViewById(R.id.register_edt_img);
        mImg = (ImageView) findViewById(R.id.register_txt_getimg);

        mTxt_mobile = (TextView) findViewById(R.id.txt_phonenum);
        mTxt_code = (TextView) findViewById(R.id.register_txt_getcheckcode);
        mTxt_code.setOnClickListener(this);

        // This is queued before the extras are read, and the first tick runs later on the main
        // looper, so the resend text is disabled from the moment the screen appears.
        mHandler.sendEmptyMessage(MSG_CODE);// 开始倒计时

        findViewById(R.id.register_btn).setOnClickListener(this);

        MOBILE = getIntent().getStringExtra("mobile");
        CODE = getIntent().getStringExtra("code");
        CODEYZM = getIntent().getStringExtra("codeyzm");
        IMG_KEY = getIntent().getStringExtra("imgkey");
        imgCode = getIntent().getStringExtra("imgcode");
        mTxt_mobile.setText(MOBILE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;

            case R.id.register_txt_getcheckcode:
                getCode();
                break;

            case R.id.register_btn:
                http();
                break;
        }
    }

    /**
     * 注册
     */
    private void http() {
        String code = mEdit_code.getText().toString().trim();
        // The checks run in order and stop at the first failure, each with its own toast; nothing
        // is sent until all of them pass.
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

        // loading() opens the progress dialog that both the response callback and the error
        // callback close with destroyDialog().
        loading();
        // 注册http
        HttpUtils.Register(this, MOBILE, psd, code, CODEYZM,
                new Response.Listener<RegisterBean>() {

                    @Override
                    public void onResponse(RegisterBean response) {
                        destroyDialog();
                        Log.e(TAG, "register result: " + response.getResult() + ", " + response.getInfo());
                        // Result 1 is the only success value; any other result shows the server's
                        // info text and leaves the user on this screen.
                        if (response.getResult() == 1) {
                            // 注册成功
                            //保存ticket等字段至xml
                            SharedPreferanceUtils.putString(getBaseContext(),
                                    Constant.TICKET, response.getData()
                                            .getTicket());
                            // The username is MOBILE from the intent, not anything typed here, and
                            // the stored password is the value Util.hashPassword derives from that
                            // mobile and the typed password.
                            SharedPreferanceUtils.putString(getBaseContext(),
                                    Constant.USERNAME, MOBILE);
                            SharedPreferanceUtils.putString(getBaseContext(),
                                    Constant.PASSWORD, Util.hashPassword(MOBILE, psd));
                            SharedPreferanceUtils.putBoolean(getBaseContext(),
                                    Constant.IS_LOGIN, true);
                            // 272 is the result code that RegisterActivity.onActivityResult
                            // matches in order to finish as well; this activity is not finished
                            // here.
                            setResult(272);
                            ToastUtil.showText(getBaseContext(), "注册成功！");
                            Intent intent = new Intent(Register2Activity.this, MainActivity.class);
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
                        // Only a ParseError shows a message; any other Volley error just closes
                        // the dialog.
                        if (error instanceof ParseError) {
                            ToastUtil.showText(Register2Activity.this, ((ParseError) error).errorInfo);
                        }
                    }
                });
    }

    /**
     * Seconds left in the countdown; it starts at AppData.TIME_CODE and is shared across ticks.
     */
    private int TIME_CODE = AppData.TIME_CODE;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE:
                    // Each tick shows the current value and then decrements it. With TIME_CODE at
                    // 3 the text reads 3s, 2s, 1s, 0s over four seconds, and the next tick resets
                    // the value and makes the text clickable again, so a later countdown starts
                    // full.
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

    private void getCode() {

        // imgCode and IMG_KEY come only from the intent, so an empty image code extra blocks every
        // resend.
        if (StringUtil.isEmpty(imgCode)) {
            ToastUtil.showText(this, "图形验证码不能为空！");
            return;
        }

        loading();
        HttpUtils.Code(this, MOBILE, imgCode, IMG_KEY, new Response.Listener<CodeBean>() {

            @Override
            public void onResponse(CodeBean response) {
                destroyDialog();
                // On success the new code fields replace those taken from the intent, and the
                // countdown restarts from TIME_CODE, which the handler reset when the previous
                // countdown ended.
                if (response.getResult() == 1) {
                    //成功，解析返回的验证码
                    CODE = response.getData().getCode();
                    CODEYZM = response.getData().getCodeyzm();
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
                    ToastUtil.showText(Register2Activity.this, ((ParseError) error).errorInfo);
                } else {
                    ToastUtil.showText(Register2Activity.this, "获取验证码失败！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This drops every pending countdown tick, so no tick runs against the views after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
