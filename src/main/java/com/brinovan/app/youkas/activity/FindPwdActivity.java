/*
 * First step of password recovery. On creation it loads an image captcha, and the success response
 * stores `imgkey`. Submitting checks the phone number and the typed captcha, then sends both with
 * `imgkey` to request a verification code. A successful reply opens `FindPwd2Activity` with the
 * returned values. When that screen ends with result 273, this one passes 273 on and closes too.
 * The captcha must have loaded before submitting, because the code request reads `imgkey`.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.ImgCodeBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.Base64;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;

public class FindPwdActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView mBackButton;//返回
    private EditText mEdit_mobile;
    private EditText img_code_et; // 验证码
    private ImageView img_code_iv; // 验证码图片
    private String PHONE; // 手机号
    /**
     * Key that pairs the captcha image now shown with the server. It is null until the first
     * successful image response, is overwritten on each refresh, and is sent with the code request
     * and passed on to the next screen.
     */
    private String imgkey;

    /**
     * Filled only by a successful code response, just before both values are put into the intent
     * for the next screen.
     */
    private String CODE; //接口返回的验证码 ，传给下一页
    private String codeyzm; // 接口返回的验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        findView();
    }

    /**
     * Binds views and click listeners, then fetches the first captcha so that `imgkey` exists
     * before the user can submit.
     */
    private void findView() {
        mBackButton = (ImageView) findViewById(R.id.findpwd_back);
        mBackButton.setOnClickListener(this);

        findViewById(R.id.findpwd_btn).setOnClickListener(this);

        mEdit_mobile = (EditText) findViewById(R.id.edt_phonenumber); // 手机
        img_code_iv = (ImageView) findViewById(R.id.img_code_iv);
        img_code_et = (EditText) findViewById(R.id.img_code_et);

        img_code_iv.setOnClickListener(this);

        getImgCode();
    }

    private void getImgCode() {

        // `result` 1 means success: the Base64 image text is decoded to bytes and then to a
        // bitmap. Any other result shows the server's `info` text and leaves the old image and key
        // in place.
        HttpUtils.ImgCode(this, new Response.Listener<ImgCodeBean>() {

            @Override
            public void onResponse(ImgCodeBean img) {
                destroyDialog();
                ImgCodeBean bean = img;
                if (bean.getResult() == 1) {
                    String imgCode = bean.getData().getImg();
                    Bitmap bit = BitmapFactory.decodeByteArray(
                            Base64.decode(imgCode),
                            0,
                            Base64.decode(imgCode).length);
                    img_code_iv.setImageBitmap(bit);
                    // Stored after the image is shown, so the key always belongs to the latest
                    // image that decoded successfully.
                    imgkey = bean.getData().getImg_key();
                } else {
                    ToastUtil.showText(getBaseContext(), bean.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // The message asks the user to tap the image, which `onClick` routes back to
                // `getImgCode`.
                ToastUtil.showText(FindPwdActivity.this, "图形验证码获取失败，请点击图片重试！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpwd_back:
                finish();
                break;
            case R.id.findpwd_btn:
                getCode();
                break;
            case R.id.img_code_iv:
                getImgCode();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order: empty phone, then phone format, then empty captcha. Each failure shows
     * one toast and sends nothing, so the request goes out only when all three pass.
     */
    private void getCode() {

        String code = img_code_et.getText().toString().trim();
        String mobile = mEdit_mobile.getText().toString().trim();

        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.showText(this, "手机号不能为空！");

        } else if (!MyUtils.getInstance().isMobileNO(mobile)) {

            ToastUtil.showText(this, "手机号格式不正确！");

        } else {

            // `PHONE` is set before the captcha check, so it keeps a valid number even when the
            // request is then skipped for an empty captcha.
            PHONE = mobile;
            if (StringUtil.isEmpty(code)) {
                ToastUtil.showText(this, "图形验证码不能为空！");
            } else {

                // Sends the phone, the typed captcha and the key of the image shown. If `imgkey`
                // is still null because no image has loaded, null is sent.
                HttpUtils.Code(this, PHONE, code, imgkey, new Response.Listener<CodeBean>() {

                    @Override
                    public void onResponse(CodeBean code) {
                        destroyDialog();
                        CodeBean bean = code;
                        if (bean.getResult() == 1) {
                            CODE = bean.getData().getCode();
                            codeyzm = bean.getData().getCodeyzm();
                            Intent intent = new Intent(FindPwdActivity.this,
                                    FindPwd2Activity.class);
                            intent.putExtra("code", CODE);
                            intent.putExtra("codeyzm", codeyzm);
                            intent.putExtra("imgkey", imgkey);
                            intent.putExtra("mobile", mobile);
                            // The captcha field is read again when the response arrives, so any
                            // edit made while the request was pending is what gets forwarded.
                            intent.putExtra("imgcode", img_code_et.getText().toString().trim());
                            // Request code 256 is never checked: `onActivityResult` switches on
                            // the result code alone.
                            startActivityForResult(intent, 256);
                        } else {
                            ToastUtil.showText(getBaseContext(), bean.getInfo());
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // For a `ParseError`, the error's own `errorInfo` text is shown; every
                        // other failure gets a generic network message.
                        if (error instanceof ParseError) {
                            ToastUtil.showText(FindPwdActivity.this, ((ParseError) error).errorInfo);
                        } else {
                            ToastUtil.showText(FindPwdActivity.this, "网络错误，请重试！");
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 273 is acted on. It is passed back to this screen's caller and the screen
        // finishes, closing the flow step by step. Any other result, such as a back press, leaves
        // this screen open.
        switch (resultCode) {
            case 273:// 结束
                setResult(273);
                finish();
                break;
            default:
                break;
        }
    }


}
