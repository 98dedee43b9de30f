/*
 * Signs the user in with a typed account and password or through WeChat authorization, then
 * records the session and registers the device for push messages. On success both paths save the
 * server ticket and a logged-in flag to shared preferences and send a login-status broadcast. Both
 * then fetch a device token, set it as the JPush alias, and finish this screen with result code
 * 272. Register, password recovery and phone-code login are opened for a result, and
 * onActivityResult either passes a 272 back up or refills the username field. findview must run
 * before setViewData and login, because it assigns the two input fields they read.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.bean.CheckWeixinBandingBean;
import com.brinovan.app.bean.DeviceToken_UseBean;
import com.brinovan.app.bean.LoginBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout weixin_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Wires every click target to this activity and pre-fills the username, so onClick and
        // login can rely on the input fields being assigned.
        findview();
    }

    private void findview() {
        weixin_login=(LinearLayout)findViewById(R.id.weixin_login);

        ImageView mCloseButton = (ImageView) findViewById(R.id.login_close);
        // The close, register, find-password, login button, phone login and WeChat views all share
        // this activity as listener; onClick tells them apart by view id.
        mCloseButton.setOnClickListener(this);

        TextView mTvRegister = (TextView) findViewById(R.id.txt_register);
        TextView mTvFindPassword = (TextView) findViewById(R.id.txt_findpassword);
        // 点击注册
        mTvRegister.setOnClickListener(this);
        mTvFindPassword.setOnClickListener(this);

        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.text_phone_login).setOnClickListener(this);
        weixin_login.setOnClickListener(this);

        // Both inputs are stored in fields declared further down; login reads them and setViewData
        // writes the username, which is why setViewData is called only after this.
        mEdit_usr = (ClearEdittext) findViewById(R.id.login_edt_username);
        mEdit_psd = (EditText) findViewById(R.id.login_edt_password);

        setViewData();
    }

    @Override
    public void onClick(View view) {
        // Only the register and find-password cases use this intent, setting just its target
        // class; the other cases build their own intents.
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.login_close:
                // Closing does not simply go back: it finishes this screen and explicitly opens
                // MainActivity.
                finish();
                Intent intent1=new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent1);
                break;
            case R.id.txt_register:
                i.setClass(getApplicationContext(), RegisterActivity.class);
                // Request code 256 is only passed along; onActivityResult switches on the result
                // code, not the request code, so all three child screens are handled alike.
                startActivityForResult(i, 256);
                break;
            case R.id.txt_findpassword:
                i.setClass(getApplicationContext(), FindPwdActivity.class);
                startActivityForResult(i, 256);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.text_phone_login:
                startActivityForResult(new Intent(this, PhonevalidateLoginAct.class),256);
                break;
            case R.id.weixin_login:
                // ShareSDK is initialised on each tap before the WeChat platform is fetched; the
                // listener must be attached before showUser at the end starts the authorization.
                ShareSDK.initSDK(this);
                Platform  wechat= ShareSDK.getPlatform(this, Wechat.NAME);
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // open_id comes from the platform's stored auth data but is only logged;
                        // the server check uses the unionid, avatar URL and nickname from the
                        // user-info map.
                        String open_id=platform.getDb().getUserId();
                        final String unionid=hashMap.get("unionid").toString();
                        final String nickname=hashMap.get("nickname").toString();
                        final String headimgurl=hashMap.get("headimgurl").toString();
                        Iterator iter = hashMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            Log.i("wang","weixin key="+key+"  value ="+val);
                        }

                        Log.i("lztt","open_id::"+open_id+"unionid::"+unionid);
                        // Asks the server whether this WeChat account is bound to a phone number;
                        // the reply decides between logging in directly and opening the binding
                        // screen.
                        HttpUtils.Check_weixin_binding(LoginActivity.this, unionid,
                                headimgurl,nickname,new Response.Listener<CheckWeixinBandingBean>() {
                                    @Override
                                    public void onResponse(final CheckWeixinBandingBean bean) {


                                        // Any result other than 1 shows the server's info message
                                        // and leaves the user on this screen.
                                        if (bean.getResult() == 1) {
                                            int has_mobile= bean.getData().getHas_mobile();
                                            // has_mobile 1 stores the session like the password
                                            // login, but without the cart count or saved username
                                            // and password. Values other than 1 and 2 do nothing
                                            // at all.
                                            if(has_mobile==1){
                                                ToastUtil.showText(getBaseContext(), "登录成功！");
                                                SharedPreferanceUtils.putString(getBaseContext(), Constant.TICKET, bean.getData().getTicket());
                                                SharedPreferanceUtils.putBoolean(getBaseContext(), Constant.IS_LOGIN, true);
                                                sendBroadcast(new Intent(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE));

                                                // Requested after the ticket is saved; the returned
                                                // device token becomes the JPush alias, with no tags
                                                // here, unlike the password path. A failed request
                                                // is ignored and the login still completes.
                                                HttpUtils.User_Device_Token(LoginActivity.this, new Response.Listener<DeviceToken_UseBean>() {
                                                    @Override
                                                    public void onResponse(DeviceToken_UseBean bean) {

                                                        JPushInterface.setAlias(
                                                                getBaseContext(),
                                                                bean.getData().getDevice_token(),
                                                                new TagAliasCallback() {
                                                                    @Override
                                                                    public void gotResult(int code, String alias, Set<String> tags) {
                                                                        if (code == 0) {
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
                                                // Unlike the password path, this path opens
                                                // MainActivity itself. The category-selection screen
                                                // is started after it, so it appears on top when
                                                // is_selected_cate is "0".
                                                Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                if("0".equals(bean.getData().is_selected_cate)){
                                                    Intent intent1=new Intent(LoginActivity.this, NewSortSelectAct.class);
                                                    startActivity(intent1);
                                                }
                                                // 272 tells the caller that login finished;
                                                // onActivityResult passes the same code through from
                                                // child screens.
                                                setResult(272);
                                                finish();
                                            }else if(has_mobile==2){
                                                // has_mobile 2 hands the WeChat identity to the
                                                // phone-binding screen through extras, and this
                                                // screen finishes without setting a result.
                                                Intent intent=new Intent(LoginActivity.this,BandWeixinPhoneAct.class);
                                                intent.putExtra("unionid",unionid);
                                                intent.putExtra("userIcon",headimgurl);
                                                intent.putExtra("nickName",nickname);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }else {
                                            ToastUtil.showText(getBaseContext(), bean.getInfo());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ToastUtil.showText(getBaseContext(), "网络异常，请稍后重试");
                                    }
                                });
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                wechat.showUser(null);
                break;
            default:
                break;
        }

    }

    /**
     * Fills the username field from the saved phone number, or an empty string when none is
     * stored. It runs at start-up and again when a child screen returns result 273.
     */
    private void setViewData() {

        String phone = SharedPreferanceUtils.getString(this, Constant.PHONE, "");
        mEdit_usr.setViewText(phone);
    }

    /**
     * Both fields are checked after trimming, username first, so an empty username is reported
     * even if the password is also empty. Only then is the loading dialog shown and the request
     * sent. On result 1 the session is stored, push registration starts in the background, and the
     * screen finishes with 272 without waiting for it.
     */
    public void login() {
        String usr = mEdit_usr.getViewText().trim();
        if (StringUtil.isEmpty(usr)) {
            ToastUtil.showText(this, "用户名不能为空！");
        } else {
            final String psd = mEdit_psd.getText().toString().trim();
            if (StringUtil.isEmpty(psd)) {
                ToastUtil.showText(this, "密码不能为空！");
            } else {
                loading();
                // Final copy so the response listener can save the exact username that was sent.
                final String finalUsr = usr;
                HttpUtils.Login(this, usr, psd, new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(final LoginBean bean) {

                        // Closing the dialog first, on both the response and the error path, keeps
                        // it from staying up after the request ends.
                        destroyDialog();
                        Log.e(TAG, bean.toString());
                        if (bean.getResult() == 1) {
                            ToastUtil.showText(getBaseContext(), "登录成功！");
                            SharedPreferanceUtils.putString(getBaseContext(), Constant.TICKET, bean.getData().getTicket());
                            SharedPreferanceUtils.putBoolean(getBaseContext(), Constant.IS_LOGIN, true);
                            // total_number is parsed with a fallback of 0, so a missing or
                            // non-numeric value stores a cart count of 0.
                            SharedPreferanceUtils.putInt(getBaseContext(), Constant.CART_NUM, Util.parseInt(bean.getData().total_number, 0));
                            sendBroadcast(new Intent(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE));
                            SharedPreferanceUtils.putString(getBaseContext(), Constant.USERNAME, finalUsr);
                            // Saves the value Util.hashPassword derives from the username and
                            // password, not the typed password itself.
                            SharedPreferanceUtils.putString(getBaseContext(), Constant.PASSWORD, Util.hashPassword(finalUsr, psd));

                            HttpUtils.User_Device_Token(LoginActivity.this, new Response.Listener<DeviceToken_UseBean>() {
                                @Override
                                public void onResponse(DeviceToken_UseBean bean) {
                                    // Unlike the WeChat path, the device is registered with both
                                    // the device-token alias and the single tag yhz_tags.
                                    Set<String> shti =new HashSet<String>();
                                    shti.add("yhz_tags");
                                    JPushInterface.setAliasAndTags(
                                            getBaseContext(),
                                            bean.getData().getDevice_token(),shti,
                                            new TagAliasCallback() {
                                                @Override
                                                public void gotResult(int code, String alias, Set<String> tags) {
                                                    if (code == 0) {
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
                            // "0".equals(...) also copes with a null is_selected_cate, which then
                            // just skips the category-selection screen.
                            if("0".equals(bean.getData().is_selected_cate)){
                                Intent intent=new Intent(LoginActivity.this,NewSortSelectAct.class);
                                startActivity(intent);
                            }
                            setResult(272);
                            finish();
                        } else {
                            ToastUtil.showText(getBaseContext(), bean.getInfo());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        destroyDialog();

                        // A ParseError carries its own errorInfo text, which is shown as is; every
                        // other Volley error gets the generic network message.
                        if (volleyError instanceof ParseError) {
                            ToastUtil.showText(LoginActivity.this, ((ParseError) volleyError).errorInfo);
                        } else {
                            ToastUtil.showText(LoginActivity.this, "网络异常，请稍后重试");
                        }
                    }
                });
            }
        }
    }

    /**
     * Username input; its custom type is read and written through getViewText and setViewText
     * instead of getText.
     */
    private ClearEdittext mEdit_usr;

    private EditText mEdit_psd;

    /**
     * Chooses by result code only. A 272 from a child screen means the user is now logged in, so
     * this screen finishes with 272 too and the code travels up to whoever opened it. A 273
     * reloads the saved phone number into the username field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 272:
                setResult(272);
                finish();
                break;
            case 273:
                setViewData();
                break;
            default:
                break;
        }
    }
}
