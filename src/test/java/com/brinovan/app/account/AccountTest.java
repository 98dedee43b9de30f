package com.brinovan.app.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.FindPwd2Activity;
import com.brinovan.app.youkas.activity.FindPwdActivity;
import com.brinovan.app.youkas.activity.SettingSaveActivity;
import com.brinovan.app.youkas.activity.membercenter.ChangeNickActivity;
import com.brinovan.app.youkas.activity.membercenter.IDCertificateAcitvity;
import com.brinovan.app.youkas.activity.membercenter.SetPasswordActivity;
import com.brinovan.app.youkas.activity.membercenter.SetPasswordFinishAcitvity;
import com.brinovan.app.youkas.activity.membercenter.SetPhoneAcitvity;
import com.brinovan.app.youkas.activity.membercenter.SetPhoneFinishAcitvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopRunner;
import shopserver.Store;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account area's jobs (issue 4), each started as the app starts it, against the shop server. */
@RunWith(ShopRunner.class)
public class AccountTest extends ShopTestBase {

    // ---- helpers ---------------------------------------------------------------------------

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Opens the activity that `from` started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    void waitStarted(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof ClearEdittext) {
            ((ClearEdittext) v).setViewText(text);
        } else {
            ((EditText) v).setText(text);
        }
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Waits for the screen's image code and "reads" it (the answer the server keeps for it). */
    String imgCode(Activity a, int imageView) {
        waitFor(() -> ((ImageView) a.findViewById(imageView)).getDrawable() != null);
        List<JsonObject> codes = Store.table("img_codes");
        return Store.str(codes.get(codes.size() - 1), "code");
    }

    /** Waits for the SMS the server sends to mobile and "reads" it. */
    String sms(String mobile) {
        waitFor(() -> !Store.where("sms_codes", "mobile", mobile).isEmpty());
        List<JsonObject> l = Store.where("sms_codes", "mobile", mobile);
        return Store.str(l.get(l.size() - 1), "code");
    }

    /** Waits for the code button's countdown: the SMS was sent and its codeyzm kept. */
    void waitCountdown(Activity a, int id) {
        waitFor(() -> ((TextView) a.findViewById(id)).getText().toString().endsWith("s再次获取"));
    }

    static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    static JsonObject user(String id) {
        return Store.find("users", "user_id", id);
    }

    static String pref(String key) {
        return SharedPreferanceUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    // ---- job 5: find password ----------------------------------------------------------------

    @Test
    public void findPassword() {
        FindPwdActivity step1 = open(FindPwdActivity.class, new Intent());
        String img = imgCode(step1, R.id.img_code_iv);
        type(step1, R.id.edt_phonenumber, "13800000002");
        type(step1, R.id.img_code_et, wrong(img));
        click(step1, R.id.findpwd_btn);
        waitToast("图形验证码错误");
        type(step1, R.id.img_code_et, img);
        click(step1, R.id.findpwd_btn);
        waitStarted(step1);
        FindPwd2Activity step2 = follow(step1, FindPwd2Activity.class);
        assertEquals("13800000002", ((TextView) step2.findViewById(R.id.txt_phonenum)).getText().toString());

        type(step2, R.id.edt_checkcode, wrong(sms("13800000002")));
        type(step2, R.id.edt_resetpassword, "newpass1");
        click(step2, R.id.findpwd_btn);
        waitToast("短信验证码错误");
        assertEquals("123456", Store.str(user("2"), "password"));

        type(step2, R.id.edt_checkcode, sms("13800000002"));
        click(step2, R.id.findpwd_btn);
        waitFor(step2::isFinishing);
        assertEquals("操作成功！", toast());
        assertEquals(273, shadowOf(step2).getResultCode());
        assertEquals("newpass1", Store.str(user("2"), "password"));
        shadowOf(step1).receiveResult(new Intent(step1, FindPwd2Activity.class), 273, null);
        assertTrue(step1.isFinishing());
        assertEquals(273, shadowOf(step1).getResultCode());
    }

    // ---- job 7: nickname, phone and password -------------------------------------------------

    @Test
    public void nickname() {
        signIn("13800000001");
        ChangeNickActivity a = open(ChangeNickActivity.class, new Intent().putExtra("key_nick_name", "小栈"));
        assertEquals("小栈", ((ClearEdittext) a.findViewById(R.id.edit_nick)).getViewText());
        type(a, R.id.edit_nick, " ");
        click(a, R.id.save);
        assertEquals("昵称不能为空!", toast());
        type(a, R.id.edit_nick, "大栈");
        click(a, R.id.save);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("大栈", shadowOf(a).getResultIntent().getStringExtra("key_nick_name"));
        assertEquals("大栈", Store.str(user("1"), "nick_name"));
    }

    @Test
    public void changePassword() {
        signIn("13800000001");
        SettingSaveActivity safety = open(SettingSaveActivity.class, new Intent());
        click(safety, R.id.save_set_password);
        SetPasswordActivity step1 = follow(safety, SetPasswordActivity.class);
        type(step1, R.id.set_phone_number, "13800000001");
        type(step1, R.id.register_edt_img, imgCode(step1, R.id.register_txt_getimg));
        click(step1, R.id.set_phone_getcode);
        type(step1, R.id.set_phone_checkcode, sms("13800000001"));
        waitCountdown(step1, R.id.set_phone_getcode);
        click(step1, R.id.setphone_bt_next);
        waitStarted(step1);
        SetPasswordFinishAcitvity step2 = follow(step1, SetPasswordFinishAcitvity.class);
        type(step2, R.id.set_pwd_newpwd, "12345");
        click(step2, R.id.setpwd_bt_finish);
        assertEquals("密码6~20位！", toast());
        type(step2, R.id.set_pwd_newpwd, "secret99");
        click(step2, R.id.setpwd_bt_finish);
        waitFor(step2::isFinishing);
        assertEquals("修改成功！", toast());
        assertEquals("secret99", Store.str(user("1"), "password"));
        shadowOf(step1).receiveResult(new Intent(step1, SetPasswordFinishAcitvity.class), 0x111, null);
        assertEquals(0x111, shadowOf(step1).getResultCode());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void changePhone() {
        signIn("13800000001");
        SettingSaveActivity safety = open(SettingSaveActivity.class, new Intent());
        click(safety, R.id.save_set_phone);
        SetPhoneAcitvity step1 = follow(safety, SetPhoneAcitvity.class);
        type(step1, R.id.set_phone_number, "13800000001");
        type(step1, R.id.register_edt_img, imgCode(step1, R.id.register_txt_getimg));
        click(step1, R.id.set_phone_getcode);
        type(step1, R.id.set_phone_checkcode, sms("13800000001"));
        waitCountdown(step1, R.id.set_phone_getcode);
        click(step1, R.id.setphone_bt_next);
        waitStarted(step1);
        SetPhoneFinishAcitvity step2 = follow(step1, SetPhoneFinishAcitvity.class);

        // a number of another account is refused
        type(step2, R.id.set_phone_new_number, "13800000003");
        type(step2, R.id.register_edt_img, imgCode(step2, R.id.register_txt_getimg));
        click(step2, R.id.set_phone_getnewcode);
        type(step2, R.id.set_phone_new_checkcode, sms("13800000003"));
        waitCountdown(step2, R.id.set_phone_getnewcode);
        click(step2, R.id.setphone_bt_finish);
        waitToast("该手机号已被其他账号使用");

        type(step2, R.id.set_phone_new_number, "13912345678");
        click(step2, R.id.set_phone_getnewcode);
        type(step2, R.id.set_phone_new_checkcode, sms("13912345678"));
        waitFor(() -> Store.where("sms_codes", "mobile", "13912345678").size() == 1);
        click(step2, R.id.setphone_bt_finish);
        waitFor(step2::isFinishing);
        assertEquals(0x112, shadowOf(step2).getResultCode());
        assertEquals("13912345678", pref(Constant.PHONE));
        assertEquals("13912345678", Store.str(user("1"), "mobile_phone"));
        shadowOf(step1).receiveResult(new Intent(step1, SetPhoneFinishAcitvity.class), 0x112, null);
        assertTrue(step1.isFinishing());
        shadowOf(safety).receiveResult(new Intent(safety, SetPhoneAcitvity.class), 0x112, null);
        assertEquals("13912345678", ((TextView) safety.findViewById(R.id.save_phone)).getText().toString());
    }

    // ---- job 9: real name --------------------------------------------------------------------

    /** Answers the photo picker that `a` opened with one picked image, as the picker does. */
    void pick(Activity a) throws Exception {
        Intent picker = shadowOf(a).getNextStartedActivity();
        File f = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(f.getPath()))));
    }

    @Test
    public void realName() throws Exception {
        signIn("13800000002");
        IDCertificateAcitvity a = open(IDCertificateAcitvity.class, new Intent());
        waitFor(() -> "未认证".equals(((TextView) a.findViewById(R.id.id_status)).getText().toString()));
        type(a, R.id.id_name, "王五");
        type(a, R.id.id_number, "110105194912310021");
        click(a, R.id.id_submit);
        assertEquals("请上传身份证正反面照片", toast());
        click(a, R.id.id_img_pros);
        pick(a);
        click(a, R.id.id_img_cros);
        pick(a);
        click(a, R.id.id_submit);
        waitToast("身份证号码不正确");
        type(a, R.id.id_number, "11010519491231002x");
        click(a, R.id.id_submit);
        waitFor(a::isFinishing);
        assertEquals("认证成功", toast());
        assertEquals(0x111, shadowOf(a).getResultCode());
        assertEquals("王五", pref(Constant.NAME));
        assertEquals("王五", Store.str(user("2"), "name"));
        assertEquals("11010519491231002X", Store.str(user("2"), "idcard"));
        assertEquals(1, Store.where("realnames", "user_id", "2").size());
    }
}
