/*
 * Second screen of a password reset: it shows the phone number handed over by the first step, lets
 * the user request a new verification code, and submits a new password. mHandler runs a countdown
 * that locks the resend button; it starts as soon as the screen opens and restarts after each
 * successful resend. The codes and image key from the first step arrive in the intent, and a
 * resend replaces CODE and CODEYZM, which the reset request then sends. A successful reset stores
 * the phone number, returns result 273 and closes the screen.
 */
package com.brinovan.app.youkas.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;

/**
 * 找回密码 第二步
 */
public class FindPwd2Activity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackButton;
    private EditText mEdit_psd,mEdit_code,mEdit_img;
    private TextView mTxt_mobile,mTxt_code;

    /**
     * Message id for the countdown tick; one tick is posted each second while the countdown runs.
     */
    private final int MSG_CODE=0x1001;
    /**
     * Seconds left on the resend countdown, restored to AppData.TIME_CODE when the countdown ends.
     */
    private int TIME_CODE= AppData.TIME_CODE;//倒计时计时器
    private String MOBILE,CODE,IMG_KEY,imgCode,CODEYZM;

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CODE:
                    // Each tick shows the current value, schedules the next tick and counts down.
                    // A start value of 3 shows 3s, 2s, 1s and 0s, and the fifth tick resets the
                    // button.
                    if(TIME_CODE>=0){
                        // While counting, taps on the resend button are blocked, so getCode runs
                        // only after the countdown has ended and TIME_CODE is back at its start
                        // value.
                        mTxt_code.setClickable(false);
                        mTxt_code.setText(TIME_CODE+"s再次获取");
                        mTxt_code.setTextColor(getResources().getColor(R.color.bottom_text_color));
                        mHandler.sendEmptyMessageDelayed(MSG_CODE, 1000);
                        TIME_CODE--;
                    }else{
                        TIME_CODE= AppData.TIME_CODE;
                        mTxt_code.setClickable(true);
                        mTxt_code.setText("获取验证码");
                        mTxt_code.setTextColor(getResources().getColor(R.color.blue_getcheckcode));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword_reset);
        findView();
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the self-posting countdown stops once the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void findView() {
        mBackButton= (ImageView) findViewById(R.id.back);
        mBackButton.setOnClickListener(this);
        mEdit_code= (EditText) findViewById(R.id.edt_checkcode);
        mEdit_psd= (EditText) findViewById(R.id.edt_resetpassword);
        mEdit_img= (EditText) findViewById(R.id.register_edt_img);
        mTxt_mobile= (TextView) findViewById(R.id.txt_phonenum);
        mTxt_code= (TextView) findViewById(R.id.txt_getcheckcode);
        mTxt_code.setOnClickListener(this);
        // The countdown begins immediately, so the resend button stays locked for the first full
        // round.
        mHandler.sendEmptyMessage(MSG_CODE);
        findViewById(R.id.findpwd_btn).setOnClickListener(this);
        MOBILE=getIntent().getStringExtra("mobile");
        // CODE, CODEYZM, IMG_KEY and imgCode come from the first reset step. The typed image code
        // imgCode is sent again with IMG_KEY when a new code is requested.
        CODE=getIntent().getStringExtra("code");
        CODEYZM=getIntent().getStringExtra("codeyzm");
        IMG_KEY= getIntent().getStringExtra("imgkey");
        imgCode= getIntent().getStringExtra("imgcode");
        mTxt_mobile.setText(MOBILE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.findpwd_btn:
                resetPsd();
                break;
            case R.id.txt_getcheckcode:
                getCode();
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPsd(){
        // Both inputs are trimmed before the checks, so input of spaces alone counts as empty.
        String code= mEdit_code.getText().toString().trim();
        if(StringUtil.isEmpty(code)){
            ToastUtil.showText(this,"验证码不能为空！");
            return;
        }
        String psd= mEdit_psd.getText().toString().trim();
        if(StringUtil.isEmpty(psd)){
            ToastUtil.showText(this,"密码不能为空！");
            return;
        }
        // Length is counted on the trimmed text: 5 characters are rejected, and 6 through 20 are
        // accepted.
        if(psd.length()<6||psd.length()>20){
            ToastUtil.showText(this, "密码6~20位！");
            return;
        }
        loading();
        // Sends the typed code with CODEYZM, taken from the intent or from the latest resend.
        HttpUtils.Find_psd(this, code,CODEYZM, MOBILE, psd, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
                destroyDialog();
                if(bean.getResult() == 1){
                    ToastUtil.showText(getBaseContext(),"操作成功！");
                    // the login screen re-reads the user name from PHONE on 273
                    SharedPreferanceUtils.putString(getBaseContext(), Constant.PHONE, MOBILE);
                    setResult(273);
                    finish();
                }else{
                    ToastUtil.showText(getBaseContext(), bean.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                // A ParseError carries its own message text in errorInfo, which is shown instead
                // of the generic network notice.
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(FindPwd2Activity.this, ((ParseError) volleyError).errorInfo);
                } else {
                    ToastUtil.showText(FindPwd2Activity.this, "网络错误，请重试！");
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        HttpUtils.Code(this, MOBILE, imgCode, IMG_KEY, new Response.Listener<CodeBean>() {
            @Override
            public void onResponse(CodeBean bean) {
                destroyDialog();
                if (bean.getResult() == 1) {
                    // The server's new code and codeyzm replace CODE and CODEYZM before the
                    // countdown restarts; the password change sends CODEYZM.
                    CODE = bean.getData().getCode();
                    CODEYZM = bean.getData().getCodeyzm();
                    // Removing any pending tick before posting a new one keeps a single countdown
                    // chain; two chains would decrement TIME_CODE twice per second.
                    mHandler.removeMessages(MSG_CODE);
                    mHandler.sendEmptyMessage(MSG_CODE);
                }  else {
                    ToastUtil.showText(getBaseContext(), bean.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(FindPwd2Activity.this, ((ParseError) volleyError).errorInfo);
                } else {
                    ToastUtil.showText(FindPwd2Activity.this, "网络错误，请重试！");
                }
            }
        });

    }
}
