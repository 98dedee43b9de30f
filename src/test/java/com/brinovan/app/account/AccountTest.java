/*
 * Robolectric tests that drive the app's account screens end to end against the shop server, whose
 * data the tests read and change through Store tables. Each test starts a screen, types into
 * fields and taps views, then waits for the server's asynchronous replies before checking toasts,
 * result codes, started intents, shared preferences and Store rows. Verification codes are not
 * read from the screen: imgCode and sms take the newest code the server recorded for that screen
 * or number. Flows that span several screens are chained by hand. next picks up the screen a tap
 * started, and receiveResult hands each screen's result code back to the one below it, because the
 * shadow activities do not deliver results between themselves.
 */
package com.brinovan.app.account;

import android.app.Activity;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.youkas.activity.After_Sale_ListActivity;
import com.brinovan.app.youkas.activity.BandWeixinPhoneAct;
import com.brinovan.app.youkas.activity.CollectActivity;
import com.brinovan.app.youkas.activity.FindPwd2Activity;
import com.brinovan.app.youkas.activity.FindPwdActivity;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.KefuActivity;
import com.brinovan.app.youkas.activity.MainActivity;
import com.brinovan.app.youkas.activity.MyMoneyActivity;
import com.brinovan.app.youkas.activity.OrderListActivity;
import com.brinovan.app.youkas.activity.NewSortSelectAct;
import com.brinovan.app.youkas.activity.PhonevalidateLoginAct;
import com.brinovan.app.youkas.activity.RegisterActivity;
import com.brinovan.app.youkas.activity.SettingActivity;
import com.brinovan.app.youkas.activity.SettingSaveActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.YHQActivity;
import com.brinovan.app.bean.Address_ListBean;
import com.brinovan.app.citychoose.CitySelect1Activity;
import com.brinovan.app.youkas.activity.membercenter.ManageAddressActivity;
import com.brinovan.app.youkas.activity.membercenter.NewAddressActivity;
import com.brinovan.app.youkas.activity.message.MessageAct;
import com.brinovan.app.youkas.activity.message.ActivityMsgCenterAct;
import com.brinovan.app.youkas.activity.AboutActivity;
import com.brinovan.app.youkas.activity.GuizeActivity;
import com.brinovan.app.youkas.activity.OrderDetailActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;
import com.brinovan.app.UI.SharePopWindow;
import com.brinovan.app.UI.SwitchButton;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import shopserver.ShopRunner;
import shopserver.ShopServer;
import shopserver.Store;

import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account area's jobs, each started as the app starts it, against the shop server. */
@RunWith(ShopRunner.class)
public class AccountTest extends ShopTestBase {

    // ---- helpers ---------------------------------------------------------------------------

    void waitToast(String text) {
        // Waits until the toast shown equals text. If waitFor gives up with an AssertionError, the
        // error is replaced by one that names the toast actually showing, so a failed run tells
        // which message came instead.
        try {
            waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast " + toast() + " instead of " + text);
        }
    }

    /**
     * performClick returns true only when the view had a click listener that ran, so tapping a
     * view that has no listener fails the test here instead of silently doing nothing.
     */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Waits for the screen's image code and "reads" it (the answer the server keeps for it). */
    String imgCode(Activity a, int imageView) {
        // A non-null drawable means the screen has received its image from the server, so the code
        // for it is already stored. Taking the last img_codes row relies on rows being appended in
        // the order they are issued; if two screens asked for codes, the later one wins.
        waitFor(() -> ((ImageView) a.findViewById(imageView)).getDrawable() != null);
        List<JsonObject> codes = Store.table("img_codes");
        return Store.str(codes.get(codes.size() - 1), "code");
    }

    /** Waits for the SMS the server sends to mobile (and the screen's spinner to close) and "reads" it. */
    String sms(String mobile) {
        // Two conditions must both hold: the server has stored a code for this mobile, and the
        // latest dialog is either absent or hidden. The second means the screen has finished
        // handling the send reply before the test types the code.
        waitFor(() -> !Store.where("sms_codes", "mobile", mobile).isEmpty()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        // A mobile can hold several codes (findPassword sends two), and the newest one is the code
        // the server accepts, so the last matching row is returned.
        List<JsonObject> l = Store.where("sms_codes", "mobile", mobile);
        return Store.str(l.get(l.size() - 1), "code");
    }

    /** Waits for the code button's countdown: the SMS was sent and its codeyzm kept. */
    void waitCountdown(Activity a, int id) {
        // The label ends with this suffix only while the countdown runs, which starts after a
        // successful send. Waiting for it keeps the next tap from racing the reply.
        waitFor(() -> ((TextView) a.findViewById(id)).getText().toString().endsWith("s再次获取"));
    }

    static String wrong(String code) {
        // Returns a six-digit code that is certain to differ from code. For example "482913" gives
        // "000000", while "000000" itself gives "111111".
        return code.equals("000000") ? "111111" : "000000";
    }

    static JsonObject user(String id) {
        return Store.find("users", "user_id", id);
    }

    static boolean loggedIn() {
        // Reads the login flag with a default of false, so a fresh test with no stored flag counts
        // as signed out.
        return SharedPreferanceUtils.getBoolean(RuntimeEnvironment.getApplication(), Constant.IS_LOGIN, false);
    }

    /** The session the stored ticket names on the server: its user id. */
    static String sessionUser() {
        // Returns null when no session row has the stored ticket, so a cleared or unknown ticket
        // reads as "no user" rather than failing.
        JsonObject session = Store.find("sessions", "ticket", pref(Constant.TICKET));
        return session == null ? null : Store.str(session, "user_id");
    }

    static boolean loginBroadcast() {
        // Scans every broadcast the application has sent during this test. It is true if any
        // broadcast carried the login-status action, so it shows that one was sent but not how
        // many.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    static String pushAlias() {
        // Reads JPushInterface's private static sAlias by reflection, since the tests have no
        // other view of the alias the app set.
        return ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias");
    }

    static String pref(String key) {
        // Reads a string preference with "" as the default for a missing key.
        return SharedPreferanceUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    // ---- password login --------------------------------------------------------------

    @Test
    public void passwordLogin() {
        // Stores the phone in advance so the login screen pre-fills the username, which the next
        // assertion checks.
        SharedPreferanceUtils.putString(RuntimeEnvironment.getApplication(), Constant.PHONE, "13800000002");
        LoginActivity a = start(LoginActivity.class, new Intent());
        assertEquals("13800000002", ((ClearEdittext) a.findViewById(R.id.login_edt_username)).getViewText());
        // An empty username is refused locally before any request, so the toast can be checked
        // right away without waiting.
        type(a, R.id.login_edt_username, "");
        click(a, R.id.login_btn);
        assertEquals("用户名不能为空！", toast());
        type(a, R.id.login_edt_username, "13800000002");
        click(a, R.id.login_btn);
        assertEquals("密码不能为空！", toast());
        // A wrong password reaches the server, and its reply arrives later, so this check waits
        // for the toast instead of reading it at once.
        type(a, R.id.login_edt_password, "654321");
        click(a, R.id.login_btn);
        waitToast("用户名或密码错误");
        assertFalse(loggedIn());

        // 123456 is the password stored for user 2, the owner of 13800000002.
        type(a, R.id.login_edt_password, "123456");
        click(a, R.id.login_btn);
        // The screen finishes only after the server accepts the login, so the checks below see the
        // finished state.
        waitFor(a::isFinishing);
        assertEquals("登录成功！", toast());
        assertEquals(272, shadowOf(a).getResultCode());
        assertTrue(loggedIn());
        assertEquals("2", sessionUser());
        // The password typed at login must not appear among the stored settings values.
        assertFalse(keptInSettings("123456"));
        assertTrue(loginBroadcast());
        // the account has chosen no categories yet
        assertEquals(NewSortSelectAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The push alias "user_2" is set some time after login completes, so the check polls for
        // it.
        waitFor(() -> "user_2".equals(pushAlias()));
    }

    /** Whether the app's settings hold this value as it was typed. */
    static boolean keptInSettings(String password) {
        // Opens the "brinovan_app" preferences file in mode 0 and looks for an exact match among
        // all its values. A stored hash or encoded form of the password would not be caught.
        return RuntimeEnvironment.getApplication().getSharedPreferences("brinovan_app", 0).getAll().containsValue(password);
    }

    // ---- SMS-code login ---------------------------------------------------------------

    @Test
    public void smsLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.text_phone_login);
        PhonevalidateLoginAct a = next(login, PhonevalidateLoginAct.class);
        // The image code is read first because getting an SMS code needs it typed along with the
        // phone.
        String img = imgCode(a, R.id.img_code_iv);
        type(a, R.id.register_edt__phone, "13912340000");
        type(a, R.id.img_code_et, img);
        // 13912340000 is not registered: the screen shows a toast and starts RegisterActivity, and
        // waitStarted holds the test until that start has happened.
        click(a, R.id.register_txt_getcheckcode);
        waitStarted(a);
        assertEquals("该手机号未注册", toast());
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The image code typed earlier stays in its field and is used again for this second
        // request.
        type(a, R.id.register_edt__phone, "13800000001");
        click(a, R.id.register_txt_getcheckcode);
        String code = sms("13800000001");
        waitCountdown(a, R.id.register_txt_getcheckcode);
        // A wrong code is tried first, to check the server refuses it before the right one is
        // sent.
        type(a, R.id.register_edt_code, wrong(code));
        click(a, R.id.phone_login_btn);
        waitToast("短信验证码错误");
        type(a, R.id.register_edt_code, code);
        click(a, R.id.phone_login_btn);
        waitFor(a::isFinishing);
        assertEquals("登录成功！", toast());
        assertTrue(loggedIn());
        assertEquals("1", sessionUser());
        // the cart badge counts what the cart lists: the lines on sale and in stock (6 of 9 pieces)
        assertEquals(6, SharedPreferanceUtils.getInt(a, Constant.CART_NUM, 0));
        assertTrue(loginBroadcast());
        // The result is handed back to the login screen by hand. It then finishes as well and
        // passes the same 272 to whoever opened it.
        shadowOf(login).receiveResult(new Intent(login, PhonevalidateLoginAct.class), shadowOf(a).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(272, shadowOf(login).getResultCode());
    }

    // ---- WeChat sign-in and binding ---------------------------------------------------

    @Test
    public void weixinSignIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.weixin_login);
        // Calls waitFor five times with a condition that is always true. Whatever waitFor runs
        // between checks gets a few turns to process the WeChat attempt before the screen is
        // inspected.
        for (int i = 0; i < 5; i++) {
            waitFor(() -> true);
        }
        // the stand-in never signs in: the code's error path leaves the screen as it was
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());

        // The binding screen is started directly, with the extras it reads: the union id, an icon
        // URL served by the shop server, and a nickname.
        BandWeixinPhoneAct a = start(BandWeixinPhoneAct.class, new Intent().putExtra("unionid", "wx-union-9")
                .putExtra("userIcon", ShopServer.get().img("wx")).putExtra("nickName", "微信用户"));
        assertEquals("绑定微信", ((TextView) a.findViewById(R.id.r_title_tv)).getText().toString());
        type(a, R.id.register_edt__phone, "13912345678");
        type(a, R.id.img_code_et, imgCode(a, R.id.img_code_iv));
        click(a, R.id.register_txt_getcheckcode);
        type(a, R.id.register_edt_code, sms("13912345678"));
        waitCountdown(a, R.id.register_txt_getcheckcode);
        type(a, R.id.register_edt_psd, "wx1234");
        // Binding creates or links the account for this phone. It then logs in, which the
        // broadcast and session checks below confirm.
        click(a, R.id.register_btn);
        waitFor(a::isFinishing);
        assertEquals("绑定成功", toast());
        assertTrue(loggedIn());
        assertTrue(loginBroadcast());
        // the category choice opens over the main screen
        assertEquals(NewSortSelectAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The new user row must carry the phone, the union id and the nickname passed in the
        // extras.
        JsonObject u = Store.find("users", "mobile_phone", "13912345678");
        assertEquals(Store.str(u, "user_id"), sessionUser());
        assertEquals("wx-union-9", Store.str(u, "wx_unionid"));
        assertEquals("微信用户", Store.str(u, "nick_name"));
    }

    // ---- registration -----------------------------------------------------------------

    @Test
    public void register() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.txt_register);
        RegisterActivity a = next(login, RegisterActivity.class);
        type(a, R.id.img_code_et, imgCode(a, R.id.img_code_iv));
        // 13800000001 is a seeded account, so asking for a code for it is refused with a toast.
        type(a, R.id.register_edt__phone, "13800000001");
        click(a, R.id.register_txt_getcheckcode);
        waitToast("该手机号已注册");
        type(a, R.id.register_edt__phone, "13912345678");
        click(a, R.id.register_txt_getcheckcode);
        type(a, R.id.register_edt_code, sms("13912345678"));
        waitCountdown(a, R.id.register_txt_getcheckcode);
        // A five-character password fails the 6-to-20 length rule locally, so the toast can be
        // checked without waiting.
        type(a, R.id.register_edt_psd, "12345");
        click(a, R.id.register_btn);
        assertEquals("密码6~20位！", toast());
        type(a, R.id.register_edt_psd, "abc123");
        click(a, R.id.register_btn);
        // Success is checked by its toast. The result code and the start of MainActivity are then
        // read from the shadow.
        waitFor(() -> "注册成功！".equals(toast()));
        assertEquals(272, shadowOf(a).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedIn());
        JsonObject u = Store.find("users", "mobile_phone", "13912345678");
        // The server keeps the password exactly as typed, while the app's settings must not hold
        // it.
        assertEquals("abc123", Store.str(u, "password"));
        assertFalse(keptInSettings("abc123"));
        assertEquals(Store.str(u, "user_id"), sessionUser());
    }

    // ---- member centre (in MainActivity's fourth tab), customer service ----------

    /** Taps the view and returns what MainActivity started for it (request 256). */
    static Intent tap(Activity main, int id) {
        // Each call takes the next started intent off the shadow, so the check after every tap
        // sees that tap's intent. It is null if the tap started nothing.
        click(main, id);
        Intent i = shadowOf(main).getNextStartedActivity();
        return i;
    }

    static void opens(Intent i, Class<?> cls) {
        // Compares the component's class name, so an implicit intent with no component would fail
        // here with a NullPointerException.
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    @Test
    public void memberCentre() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Waits until all four pages of the view pager are in place before tapping the tab icon.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount() == 4);
        // signed out: login first, then the member centre loads
        LoginActivity login = follow2(main, R.id.main_iv_me, LoginActivity.class);
        type(login, R.id.login_edt_username, "13800000001");
        type(login, R.id.login_edt_password, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // The login result is handed back to MainActivity by hand. The member centre then loads
        // user 1's data, and the nickname appearing shows the load is done.
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), shadowOf(login).getResultCode(), null);
        waitFor(() -> "小栈".equals(text(main, R.id.me_tv_phonenum)));
        // The coupon and order counts below come from user 1's seeded data on the server.
        assertEquals("3", text(main, R.id.me_youhuiquan_num));
        assertEquals("1", text(main, R.id.me_txt_unPay_num));
        assertEquals("3", text(main, R.id.me_txt_unsend_num));
        assertEquals("1", text(main, R.id.me_txt_Sended_num));
        assertEquals("3", text(main, R.id.me_txt_Comment_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot).getVisibility());
        assertEquals(Store.str(user("1"), "thumb_face"), pref(Constant.USER_ICON));
        assertEquals("13800000001", pref(Constant.PHONE));

        Intent i = tap(main, R.id.me_iv_headview);
        opens(i, SettingActivity.class);
        assertEquals("小栈", i.getStringExtra("key_nick_name"));
        opens(tap(main, R.id.meFragment_setting), SettingActivity.class);
        opens(tap(main, R.id.meFragment_message), MessageAct.class);
        // Each entry pairs a view id with the status extra that tap should pass. The id is stored
        // as text to fit the String array and parsed back in the loop. The null in the last entry
        // means the comment entry passes no status extra.
        String[][] orders = {{"" + R.id.layout_all_order, Order_ListBean.STATUS_ALL}, {"" + R.id.order_nopay, Order_ListBean.STATUS_UNPAY},
                {"" + R.id.order_unsend, Order_ListBean.STATUS_UNSEND}, {"" + R.id.order_sended, Order_ListBean.STATUS_SENDED},
                {"" + R.id.order_comment, null}};
        for (String[] o : orders) {
            i = tap(main, Integer.parseInt(o[0]));
            opens(i, OrderListActivity.class);
            assertEquals(o[1], i.getStringExtra("key_order_status"));
        }
        opens(tap(main, R.id.me_youhuiquan), YHQActivity.class);
        i = tap(main, R.id.me_user_beanxyd);
        opens(i, WebViewActivity.class);
        assertEquals("小洋豆", i.getStringExtra("title"));
        i = tap(main, R.id.help);
        opens(i, WebViewActivity.class);
        assertEquals("帮助中心", i.getStringExtra("title"));
        opens(tap(main, R.id.me_share), MyMoneyActivity.class);
        i = tap(main, R.id.rel_wodeshoucang);
        opens(i, CollectActivity.class);
        assertEquals(1, i.getIntExtra("key_collect_type", 0));
        // The brand favourites entry opens the same CollectActivity, with collect type 2 instead
        // of 1.
        assertEquals(2, tap(main, R.id.me_rl_pinpai_collect).getIntExtra("key_collect_type", 0));
        opens(tap(main, R.id.me_rl_address), ManageAddressActivity.class);
        opens(tap(main, R.id.me_IDCard), IDCertificateAcitvity.class);
        opens(tap(main, R.id.afterSale), After_Sale_ListActivity.class);
        KefuActivity kefu = follow2(main, R.id.kefu, KefuActivity.class);
        assertEquals("客服中心", text(kefu, R.id.base_tv_title));
        click(kefu, R.id.kefu_call);
        // The call button starts an intent whose data is "tel:" followed by the kefu_phone string
        // resource.
        assertEquals("tel:" + kefu.getString(R.string.kefu_phone), shadowOf(kefu).getNextStartedActivity().getDataString());
    }

    /** Taps the view and opens the screen it starts, checking its class. */
    <T extends Activity> T follow2(Activity from, int id, Class<T> cls) {
        click(from, id);
        // next checks that the screen from started the given class and returns that screen.
        return next(from, cls);
    }

    // ---- addresses --------------------------------------------------------------------

    /** A row of the list as its adapter makes it (with its buttons' listeners). */
    static View row(Activity a, int list, int position) {
        // Casts the list view to AdapterView and leaves building the row to the base class's row
        // helper.
        return row((AdapterView<?>) a.findViewById(list), position);
    }

    static String rowText(Activity a, int list, int position, int id) {
        return text(row(a, list, position), id);
    }

    static int rows(Activity a, int list) {
        return count((AdapterView<?>) a.findViewById(list));
    }

    static void dialogButton(int id) {
        // Fails unless the latest dialog is showing, then taps the button with the given id inside
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void addresses() {
        signIn("13800000001");
        ManageAddressActivity a = start(ManageAddressActivity.class, new Intent());
        // User 1 has two seeded addresses.
        waitFor(() -> rows(a, R.id.address_listview) == 2);
        // The row text joins province, city, area and street with single spaces.
        assertEquals("浙江省 杭州市 西湖区 文三路 100 号 3 幢 501", rowText(a, R.id.address_listview, 0, R.id.item_address_tv_address));

        // add: the region comes from the city picker
        click(a, R.id.manage_add_bt_add);
        NewAddressActivity add = next(a, NewAddressActivity.class);
        // The new-address form already holds a consignee name when it opens.
        assertEquals("张三", text(add, R.id.edit_tv_name));
        type(add, R.id.edit_add_cet_phone, "13700000000");
        type(add, R.id.edit_add_cet_detailadd, "花园路 1 号");
        click(add, R.id.edit_add_bt_save);
        // Saving with no region chosen is refused, so the region must come from the city picker.
        waitToast("省市地区不能为空！");
        click(add, R.id.edit_tv_select_city);
        CitySelect1Activity city = next(add, CitySelect1Activity.class);
        for (String name : new String[]{"河南省", "郑州市", "金水区"}) {
            // The list view is read afresh for each level, because the picker shows each level's
            // list as the first child of its container. The row is found by name through the
            // ArrayAdapter and then clicked.
            ListView lv = (ListView) ((android.view.ViewGroup) city.findViewById(R.id.base_fl_container)).getChildAt(0);
            int pos = ((android.widget.ArrayAdapter<String>) lv.getAdapter()).getPosition(name);
            lv.performItemClick(null, pos, pos);
        }
        // Picking the third level finishes the picker with result 8. That result and its intent
        // are handed back to the form by hand.
        assertTrue(city.isFinishing());
        assertEquals(8, shadowOf(city).getResultCode());
        shadowOf(add).receiveResult(new Intent(add, CitySelect1Activity.class), 8, shadowOf(city).getResultIntent());
        assertEquals("河南省 郑州市 金水区", text(add, R.id.edit_tv_select_city));
        click(add, R.id.edit_add_bt_save);
        waitFor(add::isFinishing);
        assertEquals(0x111, shadowOf(add).getResultCode());
        JsonObject added = Store.find("addresses", "address", "花园路 1 号");
        assertEquals("河南省", Store.str(added, "province"));
        assertEquals("郑州市", Store.str(added, "city"));
        assertEquals("金水区", Store.str(added, "area"));
        assertEquals("张三", Store.str(added, "consignee"));
        // Handing 0x111 to the list screen makes it reload, and it then shows three rows.
        shadowOf(a).receiveResult(new Intent(a, NewAddressActivity.class), 0x111, null);
        waitFor(() -> rows(a, R.id.address_listview) == 3);

        // edit the new one
        row(a, R.id.address_listview, 2).findViewById(R.id.edit).performClick();
        NewAddressActivity edit = next(a, NewAddressActivity.class);
        assertEquals("13700000000", ((ClearEdittext) edit.findViewById(R.id.edit_add_cet_phone)).getViewText());
        type(edit, R.id.edit_add_cet_detailadd, "花园路 2 号");
        click(edit, R.id.edit_add_bt_save);
        waitFor(edit::isFinishing);
        assertEquals("花园路 2 号", Store.str(added, "address"));

        // set it as default, then the old default can go
        row(a, R.id.address_listview, 2).findViewById(R.id.set_default).performClick();
        waitFor(() -> rowText(a, R.id.address_listview, 0, R.id.item_address_tv_address).endsWith("花园路 2 号"));
        assertEquals("1", Store.str(added, "is_default"));
        // Deleting the default address is refused locally with a toast, without a request.
        row(a, R.id.address_listview, 0).findViewById(R.id.del).performClick();
        assertEquals("默认地址不能删除！", toast());
        // Row 1 is now the seeded address 1. Its delete asks for confirmation, and
        // common_dialog_negative is the button that goes on with it, as the row then disappears
        // and address 1 is gone from the Store.
        row(a, R.id.address_listview, 1).findViewById(R.id.del).performClick();
        dialogButton(R.id.common_dialog_negative);
        waitFor(() -> rows(a, R.id.address_listview) == 2);
        assertNull(Store.find("addresses", "address_id", "1"));

        // pick one for an order, as OrderCreateActivity asks
        ManageAddressActivity pick = start(ManageAddressActivity.class, new Intent().putExtra("type", 1)
                .putExtra("addressId", Store.str(added, "address_id")).putExtra("key_from_order_create", true));
        waitFor(() -> rows(pick, R.id.address_listview) == 2);
        ListView lv = pick.findViewById(R.id.address_listview);
        lv.performItemClick(null, 1, 1);
        // Tapping position 1 returns 0x110. The chosen Address is nested as a Serializable inside
        // a Bundle, and both are stored under ADDRESS_DATA.
        assertEquals(0x110, shadowOf(pick).getResultCode());
        Address_ListBean.Address chosen = (Address_ListBean.Address) shadowOf(pick).getResultIntent()
                .getBundleExtra(Constant.ADDRESS_DATA).getSerializable(Constant.ADDRESS_DATA);
        assertEquals("2", chosen.getAddress_id());

        // without a real name, adding asks for it first
        signIn("13800000002");
        ManageAddressActivity none = start(ManageAddressActivity.class, new Intent());
        waitFor(() -> rows(none, R.id.address_listview) == 0 && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        click(none, R.id.add_layout);
        // The dialog's button leads to the real-name screen before any address can be added.
        dialogButton(R.id.common_dialog_negative);
        opens(shadowOf(none).getNextStartedActivity(), IDCertificateAcitvity.class);
    }

    // ---- find password ----------------------------------------------------------------

    @Test
    public void findPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.txt_findpassword);
        FindPwdActivity step1 = next(login, FindPwdActivity.class);
        String img = imgCode(step1, R.id.img_code_iv);
        type(step1, R.id.edt_phonenumber, "13800000002");
        // The server checks the image code, so a wrong one is refused with a toast that arrives
        // later.
        type(step1, R.id.img_code_et, wrong(img));
        click(step1, R.id.findpwd_btn);
        waitToast("图形验证码错误");
        type(step1, R.id.img_code_et, img);
        click(step1, R.id.findpwd_btn);
        // After the right image code, step 1 starts step 2, which shows the phone it was given.
        waitStarted(step1);
        FindPwd2Activity step2 = next(step1, FindPwd2Activity.class);
        assertEquals("13800000002", ((TextView) step2.findViewById(R.id.txt_phonenum)).getText().toString());

        // A wrong SMS code together with a new password is refused, and the stored password stays
        // 123456.
        type(step2, R.id.edt_checkcode, wrong(sms("13800000002")));
        type(step2, R.id.edt_resetpassword, "newpass1");
        click(step2, R.id.findpwd_btn);
        waitToast("短信验证码错误");
        assertEquals("123456", Store.str(user("2"), "password"));

        // after the countdown (and the server's minute) a second code is sent and signs the change
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(AppData.TIME_CODE + 1));
        assertEquals("获取验证码", text(step2, R.id.txt_getcheckcode));
        JsonObject first = Store.where("sms_codes", "mobile", "13800000002").get(0);
        // Moves the first code's stored time back by as many milliseconds as the countdown lasts,
        // so the server's limit on resending counts that period as passed and accepts a second
        // send.
        first.addProperty("time", first.get("time").getAsLong() - AppData.TIME_CODE * 1000L);
        click(step2, R.id.txt_getcheckcode);
        waitFor(() -> Store.where("sms_codes", "mobile", "13800000002").size() == 2);
        waitCountdown(step2, R.id.txt_getcheckcode);
        // sms now returns the second code, the newest one stored for the number.
        type(step2, R.id.edt_checkcode, sms("13800000002"));
        click(step2, R.id.findpwd_btn);
        waitFor(step2::isFinishing);
        assertEquals("操作成功！", toast());
        assertEquals(273, shadowOf(step2).getResultCode());
        assertEquals("newpass1", Store.str(user("2"), "password"));
        // Results go down the chain by hand. Step 2's 273 closes step 1 with 273, and the login
        // screen then pre-fills the phone.
        shadowOf(step1).receiveResult(new Intent(step1, FindPwd2Activity.class), 273, null);
        assertTrue(step1.isFinishing());
        assertEquals(273, shadowOf(step1).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, FindPwdActivity.class), 273, null);
        assertEquals("13800000002", ((ClearEdittext) login.findViewById(R.id.login_edt_username)).getViewText());
        // The old password is now refused and the new one logs user 2 in.
        type(login, R.id.login_edt_password, "123456");
        click(login, R.id.login_btn);
        waitToast("用户名或密码错误");
        type(login, R.id.login_edt_password, "newpass1");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("2", sessionUser());
    }

    // ---- nickname, phone and password -------------------------------------------------

    @Test
    public void nickname() {
        signIn("13800000001");
        ChangeNickActivity a = start(ChangeNickActivity.class, new Intent().putExtra("key_nick_name", "小栈"));
        assertEquals("小栈", ((ClearEdittext) a.findViewById(R.id.edit_nick)).getViewText());
        // A single space counts as an empty nickname, so the input is trimmed before the check.
        type(a, R.id.edit_nick, " ");
        click(a, R.id.save);
        assertEquals("昵称不能为空!", toast());
        type(a, R.id.edit_nick, "大栈");
        click(a, R.id.save);
        waitFor(a::isFinishing);
        // The new nickname is returned with RESULT_OK under the same key it came in with.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("大栈", shadowOf(a).getResultIntent().getStringExtra("key_nick_name"));
        assertEquals("大栈", Store.str(user("1"), "nick_name"));
    }

    @Test
    public void changePassword() {
        signIn("13800000001");
        SettingSaveActivity safety = start(SettingSaveActivity.class, new Intent());
        click(safety, R.id.save_set_password);
        SetPasswordActivity step1 = next(safety, SetPasswordActivity.class);
        type(step1, R.id.set_phone_number, "13800000001");
        // imgCode casts register_txt_getimg to ImageView and waits for its drawable.
        type(step1, R.id.register_edt_img, imgCode(step1, R.id.register_txt_getimg));
        click(step1, R.id.set_phone_getcode);
        type(step1, R.id.set_phone_checkcode, sms("13800000001"));
        waitCountdown(step1, R.id.set_phone_getcode);
        click(step1, R.id.setphone_bt_next);
        waitStarted(step1);
        SetPasswordFinishAcitvity step2 = next(step1, SetPasswordFinishAcitvity.class);
        // The length rule is checked locally here too, before any request.
        type(step2, R.id.set_pwd_newpwd, "12345");
        click(step2, R.id.setpwd_bt_finish);
        assertEquals("密码6~20位！", toast());
        type(step2, R.id.set_pwd_newpwd, "secret99");
        click(step2, R.id.setpwd_bt_finish);
        waitFor(step2::isFinishing);
        assertEquals("修改成功！", toast());
        assertEquals("secret99", Store.str(user("1"), "password"));
        assertFalse(keptInSettings("secret99"));
        // Handing 0x111 to step 1 makes it finish and pass the same code on to the safety screen.
        shadowOf(step1).receiveResult(new Intent(step1, SetPasswordFinishAcitvity.class), 0x111, null);
        assertEquals(0x111, shadowOf(step1).getResultCode());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void changePhone() {
        signIn("13800000001");
        SettingSaveActivity safety = start(SettingSaveActivity.class, new Intent());
        click(safety, R.id.save_set_phone);
        SetPhoneAcitvity step1 = next(safety, SetPhoneAcitvity.class);
        type(step1, R.id.set_phone_number, "13800000001");
        type(step1, R.id.register_edt_img, imgCode(step1, R.id.register_txt_getimg));
        click(step1, R.id.set_phone_getcode);
        type(step1, R.id.set_phone_checkcode, sms("13800000001"));
        waitCountdown(step1, R.id.set_phone_getcode);
        click(step1, R.id.setphone_bt_next);
        waitStarted(step1);
        SetPhoneFinishAcitvity step2 = next(step1, SetPhoneFinishAcitvity.class);

        // a number of another account is refused
        type(step2, R.id.set_phone_new_number, "13800000003");
        type(step2, R.id.register_edt_img, imgCode(step2, R.id.register_txt_getimg));
        click(step2, R.id.set_phone_getnewcode);
        type(step2, R.id.set_phone_new_checkcode, sms("13800000003"));
        waitCountdown(step2, R.id.set_phone_getnewcode);
        click(step2, R.id.setphone_bt_finish);
        waitToast("该手机号已被其他账号使用");

        // The image code typed earlier is used again for the second number, so only a new SMS code
        // is fetched.
        type(step2, R.id.set_phone_new_number, "13912345678");
        click(step2, R.id.set_phone_getnewcode);
        type(step2, R.id.set_phone_new_checkcode, sms("13912345678"));
        click(step2, R.id.setphone_bt_finish);
        waitFor(step2::isFinishing);
        // On success the new phone is saved both in the settings and in user 1's row.
        assertEquals(0x112, shadowOf(step2).getResultCode());
        assertEquals("13912345678", pref(Constant.PHONE));
        assertEquals("13912345678", Store.str(user("1"), "mobile_phone"));
        shadowOf(step1).receiveResult(new Intent(step1, SetPhoneFinishAcitvity.class), 0x112, null);
        assertTrue(step1.isFinishing());
        // After the results are handed down, the safety screen shows the new phone.
        shadowOf(safety).receiveResult(new Intent(safety, SetPhoneAcitvity.class), 0x112, null);
        assertEquals("13912345678", ((TextView) safety.findViewById(R.id.save_phone)).getText().toString());
    }

    // ---- real name --------------------------------------------------------------------

    @Test
    public void realName() throws Exception {
        signIn("13800000002");
        IDCertificateAcitvity a = start(IDCertificateAcitvity.class, new Intent());
        // The status is loaded from the server, so the test waits for the "not verified" text
        // before typing.
        waitFor(() -> "未认证".equals(((TextView) a.findViewById(R.id.id_status)).getText().toString()));
        type(a, R.id.id_name, "王五");
        type(a, R.id.id_number, "110105194912310021");
        click(a, R.id.id_submit);
        // Submitting without both photos is refused locally, before any upload.
        assertEquals("请上传身份证正反面照片", toast());
        click(a, R.id.id_img_pros);
        pick(a, photo("idcard"));
        click(a, R.id.id_img_cros);
        pick(a, photo("idcard"));
        click(a, R.id.id_submit);
        // With both photos in place, the server refuses this ID number.
        waitToast("身份证号码不正确");
        // The same number ending in a lowercase x is accepted, and the server stores it with an
        // upper-case X.
        type(a, R.id.id_number, "11010519491231002x");
        click(a, R.id.id_submit);
        waitFor(a::isFinishing);
        assertEquals("认证成功", toast());
        assertEquals(0x111, shadowOf(a).getResultCode());
        assertEquals("王五", pref(Constant.NAME));
        assertEquals("王五", Store.str(user("2"), "name"));
        assertEquals("11010519491231002X", Store.str(user("2"), "idcard"));
        // There is exactly one realnames row, so the refused submit left no record behind.
        assertEquals(1, Store.where("realnames", "user_id", "2").size());
    }

    // ---- favourites ------------------------------------------------------------------

    @Test
    public void favourites() {
        signIn("13800000001");
        // Collect type 1 lists favourite goods and type 2 favourite brands. Each has its own
        // title, table and row layout.
        CollectActivity goods = start(CollectActivity.class, new Intent().putExtra("key_collect_type", 1));
        assertEquals("收藏的商品", text(goods, R.id.title));
        waitFor(() -> rows(goods, R.id.listview) == 1);
        View r = row(goods, R.id.listview, 0);
        assertEquals("樱之语保湿面霜 50g", ((TextView) r.findViewById(R.id.name)).getText().toString());
        assertEquals("￥238.00", ((TextView) r.findViewById(R.id.desc)).getText().toString());
        ((ListView) goods.findViewById(R.id.listview)).performItemClick(r, 0, 0);
        Intent detail = shadowOf(goods).getNextStartedActivity();
        opens(detail, GoodsDetailActivity.class);
        assertEquals("6", detail.getStringExtra(Constant.GOODS_ID));
        // The row's collect button removes the favourite, which empties both the list and the
        // Store table.
        r.findViewById(R.id.collect).performClick();
        waitFor(() -> rows(goods, R.id.listview) == 0);
        assertTrue(Store.where("collect", "user_id", "1").isEmpty());

        CollectActivity brands = start(CollectActivity.class, new Intent().putExtra("key_collect_type", 2));
        assertEquals("关注品牌", text(brands, R.id.title));
        waitFor(() -> rows(brands, R.id.listview) == 1);
        assertEquals("北岛牧场", rowText(brands, R.id.listview, 0, R.id.name));
        row(brands, R.id.listview, 0).findViewById(R.id.collect).performClick();
        waitFor(() -> rows(brands, R.id.listview) == 0);
        assertTrue(Store.where("brand_collect", "user_id", "1").isEmpty());
    }

    // ---- my money --------------------------------------------------------------------

    @Test
    public void myMoney() {
        signIn("13800000001");
        MyMoneyActivity a = start(MyMoneyActivity.class, new Intent());
        // The earnings figure arrives from the server. The three rows are the goods offered for
        // sharing, each with its commission.
        waitFor(() -> "36.25".equals(text(a, R.id.tv_shouyi)));
        assertEquals(3, rows(a, R.id.share_listView));
        View r = row(a, R.id.share_listView, 0);
        assertEquals("北岛牧场婴儿奶粉1段 900g", ((TextView) r.findViewById(R.id.item_good_txt_title)).getText().toString());
        assertEquals("￥19.90", ((TextView) r.findViewById(R.id.item_good_txt_comm)).getText().toString());
        // The title's right icon opens the rules screen. GuizeActivity is also started on its own
        // to check its title.
        opens(tap(a, R.id.title_right_iv), GuizeActivity.class);
        assertEquals("规则说明", text(start(GuizeActivity.class, new Intent()), R.id.base_tv_title));

        // the share pop-up: the stand-in never shares; copying the link works
        r.findViewById(R.id.item_good_share).performClick();
        // The share pop-up is read from the activity's private sharePop field by reflection.
        SharePopWindow pop = ReflectionHelpers.getField(a, "sharePop");
        assertTrue(pop.isShowing());
        GridView grid = pop.getContentView().findViewById(R.id.share_grid);
        // The first target in the share grid ends in the failure toast in this test. Grid position
        // 6 copies the goods link with the sharer's uid and a from_share flag.
        grid.performItemClick(null, 0, 0);
        waitToast("分享失败");
        r.findViewById(R.id.item_good_share).performClick();
        grid.performItemClick(null, 6, 6);
        assertEquals("复制链接到剪贴板！", toast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("?uid=1&from_share=1"));

        // when a share completes (the SDK's callback), the goods' coupon is offered and claimed once
        a.onComplete(null, 0, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.quan_value) != null);
        assertEquals("20", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.quan_value)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        waitToast("领取成功");
        JsonObject coupon = Store.find("coupons", "from_cpns", "101");
        assertEquals("1", Store.str(coupon, "user_id"));
        // A second completion for the same coupon is refused, because the server already holds a
        // coupon row made from it for user 1.
        a.onComplete(null, 0, null);
        waitToast("您已领取过该优惠券");
    }

    // ---- messages --------------------------------------------------------------------

    @Test
    public void messages() {
        signIn("13800000001");
        // Built through an ActivityController so the test can pause and resume the screen later,
        // which makes it reload its counts.
        ActivityController<MessageAct> c = Robolectric.buildActivity(MessageAct.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageAct.class)).setup();
        MessageAct a = c.get();
        ListView lv = a.findViewById(R.id.mListView);
        // The adapter counts four rows: a header and then three message kinds. Position 2 is the
        // system messages kind, with 2 unread.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        // header row, then 订单消息 1 unread, 系统消息 2, 优惠促销 1
        assertEquals("系统消息", rowText(a, R.id.mListView, 2, R.id.messsage_name));
        assertEquals("2", rowText(a, R.id.mListView, 2, R.id.unread_msg_number));
        lv.performItemClick(null, 2, 2);
        ActivityMsgCenterAct sys = next(a, ActivityMsgCenterAct.class);
        assertEquals("系统消息", text(sys, R.id.title));
        waitFor(() -> rows(sys, R.id.mListView) == 2);
        // Tapping the first system message opens the coupon screen.
        assertEquals("实名认证通过", rowText(sys, R.id.mListView, 0, R.id.wealth_name_title_tv));
        ((ListView) sys.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
        opens(shadowOf(sys).getNextStartedActivity(), YHQActivity.class);

        // back in the centre: the kind is read now
        waitFor(() -> Store.find("message_num", "msg_type", "3") != null
                || "1".equals(Store.str(Store.find("messages", "msg_id", "3"), "is_read")));
        // Pausing and resuming reloads the centre. The unread count for the kind drops to 0, and
        // its badge is then hidden with INVISIBLE.
        c.pause().resume();
        waitFor(() -> "0".equals(rowText(a, R.id.mListView, 2, R.id.unread_msg_number)));
        assertEquals(View.INVISIBLE, row(a, R.id.mListView, 2).findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals("1", Store.str(Store.find("messages", "msg_id", "3"), "is_read"));
        // Message 3 is marked read while message 5 is not, so read marks are kept per message, not
        // for every message at once.
        assertEquals("0", Store.str(Store.find("messages", "msg_id", "5"), "is_read"));

        // an order message opens its order, a promotion its page
        lv.performItemClick(null, 1, 1);
        ActivityMsgCenterAct orders = next(a, ActivityMsgCenterAct.class);
        waitFor(() -> rows(orders, R.id.mListView) == 2);
        ((ListView) orders.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
        Intent order = shadowOf(orders).getNextStartedActivity();
        opens(order, OrderDetailActivity.class);
        assertEquals("20250601000001", order.getStringExtra("order_sn"));
        // Position 3 is promotions. Its message opens a WebViewActivity whose url ends with the
        // promotion page's path.
        lv.performItemClick(null, 3, 3);
        ActivityMsgCenterAct promo = next(a, ActivityMsgCenterAct.class);
        waitFor(() -> rows(promo, R.id.mListView) == 1);
        ((ListView) promo.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
        Intent page = shadowOf(promo).getNextStartedActivity();
        opens(page, WebViewActivity.class);
        assertTrue(page.getStringExtra("url").endsWith("/page/promo-1.html"));
    }

    // ---- settings --------------------------------------------------------------------

    /** In the start command's graphics mode, where decoding a photo needs java.io opened (pom's argLine). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settings() throws Exception {
        signIn("13800000001");
        // Built through a controller so pause and resume can refresh the cache size shown later.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("key_nick_name", "小栈")).setup();
        SettingActivity a = c.get();
        assertEquals("小栈", text(a, R.id.nick));
        assertEquals("V1.0", text(a, R.id.version_info));

        // avatar through the photo picker
        String face = Store.str(user("1"), "thumb_face");
        // Picking a photo uploads it as the avatar. The screen sets result 279, and the stored
        // thumb_face changes.
        click(a, R.id.setting_photo);
        pick(a, photo("idcard"));
        waitToast("头像设置成功！");
        assertEquals(279, shadowOf(a).getResultCode());
        assertFalse(face.equals(Store.str(user("1"), "thumb_face")));

        // nickname screen, its answer shown
        click(a, R.id.setting_nick);
        Intent nick = shadowOf(a).getNextStartedActivity();
        opens(nick, ChangeNickActivity.class);
        assertEquals("小栈", nick.getStringExtra("key_nick_name"));
        // The nickname screen's answer is handed back by hand, and the label shows the new name.
        shadowOf(a).receiveResult(nick, Activity.RESULT_OK, new Intent().putExtra("key_nick_name", "大栈"));
        assertEquals("大栈", text(a, R.id.nick));

        // cache clear
        File cache = new File(com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(a,
                a.getPackageName() + File.separator + "cache/images"), "x");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }
        c.pause().resume();
        assertTrue(text(a, R.id.cache_info).endsWith("KB"));
        click(a, R.id.settingActivity_clear);
        waitToast("清除缓存成功");

        // push switch off
        SwitchButton sw = a.findViewById(R.id.settingActivity_tui);
        // A down and then an up touch at (1,1) toggle the switch. The "sw" preference becomes
        // false, which is checked with a default of true so a missing key fails.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(SharedPreferanceUtils.getBoolean(a, "sw", true));

        // Each row opens its own screen, which is checked by class through tap.
        opens(tap(a, R.id.about_layout), AboutActivity.class);
        opens(tap(a, R.id.setting_save), SettingSaveActivity.class);
        opens(tap(a, R.id.setting_idcard), IDCertificateAcitvity.class);

        // logout
        click(a, R.id.settingActivity_btn);
        assertFalse(loggedIn());
        assertEquals("", pref(Constant.TICKET));
        assertTrue(loginBroadcast());
        opens(shadowOf(a).getNextStartedActivity(), MainActivity.class);
    }
}
