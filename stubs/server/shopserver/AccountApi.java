package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Shop server stand-in, area account: sign-in and registration, image and SMS codes, password and
 * phone changes, member centre, real name, addresses, favourites lists, messages, the share page
 * and its coupons. Over base.json's users (passwords kept plain) and stubs/data/seed/account.json:
 * <pre>
 *   img_codes {img_key, code}: image codes handed out (4 digits, sent as a PNG of the text, Base64)
 *   sms_codes {mobile, code, codeyzm, time (epoch ms), used "0"/"1"}: the SMS "sent" (tests read the
 *             code here, as a user reads the SMS); the app sends back the typed code with codeyzm
 *   steps     {ticket, kind "pwd"/"mobile", mobile}: step 1 of update_pwd / update_mobile passed
 *   realnames {user_id, true_name, idcard, idcard_pros, idcard_cros}: the ID photos sent
 *   addresses {address_id, user_id, consignee, province, city, area (district), address,
 *             mobile_phone, is_default "1"/"0"}: also read by CartApi and OrderApi
 *   messages  {msg_id, user_id, msg_type 1 order / 3 system / 4 promotion, title, info, img, ext (URL),
 *             order_sn, addtime, is_read "0"/"1"}. A type is read when the app reports its count 0
 *             (user/update_message_num, kept by StartApi in message_num): applied at the next read.
 *   share_goods {goods_id, rate (commission %)}; share_income {user_id, order_sn, money}
 *   share_coupons {cpns_id, goods_id, cou_type, cou_title, cou_price, min_amount, cou_range, days}:
 *             a coupon offered after sharing a goods; claimed into CartApi's "coupons" (from_cpns)
 * </pre>
 * Favourites are GoodsApi's "collect" {user_id, goods_id} and HomeApi's "brand_collect"
 * {user_id, brand_id}; the member centre counts CartApi's coupons and OrderApi's orders.
 */
public class AccountApi {

    static final long SMS_VALID_MS = 10 * 60 * 1000, SMS_INTERVAL_MS = 60 * 1000;
    static final String[] MSG_KINDS = {"1", "订单消息", "3", "系统消息", "4", "优惠促销"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ShopServer s) {
        s.on("yhzindex", "get_img_code", r -> {
            String code = digits(4), key = ShopServer.random();
            JsonObject row = new JsonObject();
            row.addProperty("img_key", key);
            row.addProperty("code", code);
            Store.table("img_codes").add(row);
            JsonObject d = new JsonObject();
            d.addProperty("img", Base64.getEncoder().encodeToString(codePng(code)));
            d.addProperty("img_key", key);
            return Reply.ok(d);
        });

        s.on("login", "register_phone_code", r -> {
            String mobile = mobile(r.p("mobile", ""));
            JsonObject img = Store.find("img_codes", "img_key", r.p("img_key", "-"));
            if (img == null || !Store.str(img, "code").equalsIgnoreCase(r.p("key", ""))) {
                throw new Fail("图形验证码错误");
            }
            long now = System.currentTimeMillis();
            for (JsonObject c : Store.where("sms_codes", "mobile", mobile)) {
                if (now - c.get("time").getAsLong() < SMS_INTERVAL_MS) {
                    throw new Fail("验证码发送太频繁，请稍后再试");
                }
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("code", digits(6));
            sms.addProperty("codeyzm", ShopServer.random());
            sms.addProperty("time", now);
            sms.addProperty("used", "0");
            Store.table("sms_codes").add(sms);
            // the SMS code itself goes to the phone only
            JsonObject d = new JsonObject();
            d.addProperty("code", "");
            d.addProperty("codeyzm", Store.str(sms, "codeyzm"));
            return Reply.ok(d);
        });

        s.on("login", "check_mobile", r -> {
            if (byMobile(mobile(r.p("mobile", ""))) != null) {
                throw new Fail("该手机号已注册");
            }
            return Reply.ok();
        });

        s.on("login", "user_login", r -> {
            String name = r.p("username", "");
            JsonObject u = Store.find("users", "username", name);
            u = u != null ? u : byMobile(name);
            if (u == null || !Store.str(u, "password").equals(r.p("password", ""))) {
                throw new Fail("用户名或密码错误");
            }
            return Reply.ok(signedIn(s, u));
        });

        s.on("login", "phone_code_login", r -> {
            String mobile = mobile(r.p("mobile_phone", ""));
            JsonObject u = byMobile(mobile);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            useSms(mobile, r, true);
            return Reply.ok(signedIn(s, u));
        });

        s.on("login", "register", r -> {
            String mobile = mobile(r.p("phone", ""));
            if (byMobile(mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            String psd = password(r.p("password", ""));
            useSms(mobile, r, true);
            JsonObject u = newUser(mobile, psd, "用户" + mobile.substring(7), "");
            JsonObject d = new JsonObject();
            d.addProperty("ticket", s.login(u));
            return Reply.ok(d);
        });

        s.on("login", "check_weixin_binding", r -> {
            String unionid = r.p("unionid", "");
            JsonObject u = unionid.isEmpty() ? null : Store.find("users", "wx_unionid", unionid);
            JsonObject d = u == null ? new JsonObject() : signedIn(s, u);
            d.addProperty("has_mobile", u == null ? 2 : 1);
            return Reply.ok(d);
        });

        s.on("login", "weixin_binding", r -> {
            String unionid = r.p("unionid", "");
            if (unionid.isEmpty()) {
                throw new Fail("微信授权信息缺失");
            }
            if (Store.find("users", "wx_unionid", unionid) != null) {
                throw new Fail("该微信已绑定其他手机号");
            }
            String mobile = mobile(r.p("mobile_phone", ""));
            JsonObject u = byMobile(mobile);
            if (u != null && !Store.str(u, "wx_unionid").isEmpty()) {
                throw new Fail("该手机号已绑定其他微信");
            }
            String psd = u == null ? password(r.p("password", "")) : null;
            useSms(mobile, r, true);
            if (u == null) {
                u = newUser(mobile, psd, r.p("nick_name", "用户" + mobile.substring(7)), r.p("user_icon", ""));
            }
            u.addProperty("wx_unionid", unionid);
            return Reply.ok(signedIn(s, u));
        });

        s.on("user", "findpass", r -> {
            String mobile = mobile(r.p("phone", ""));
            JsonObject u = byMobile(mobile);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            String psd = password(r.p("password", ""));
            useSms(mobile, r, true);
            u.addProperty("password", psd);
            return Reply.ok();
        });

        s.on("user", "update_pwd", r -> {
            JsonObject u = r.needUser();
            String mobile = r.p("mobile", "");
            if (!mobile.equals(Store.str(u, "mobile_phone"))) {
                throw new Fail("请输入本账号绑定的手机号");
            }
            if (!"2".equals(r.p("step"))) {
                useSms(mobile, r, false);
                step(r, "pwd", mobile);
                return Reply.ok();
            }
            JsonObject done = step1(r, "pwd", mobile);
            String psd = password(r.p("password", ""));
            useSms(mobile, r, true);
            Store.table("steps").remove(done);
            u.addProperty("password", psd);
            return Reply.ok();
        });

        s.on("user", "update_mobile", r -> {
            JsonObject u = r.needUser();
            String mobile = mobile(r.p("mobile", ""));
            if (!"2".equals(r.p("step"))) {
                if (!mobile.equals(Store.str(u, "mobile_phone"))) {
                    throw new Fail("请输入本账号绑定的手机号");
                }
                useSms(mobile, r, true);
                step(r, "mobile", mobile);
                return Reply.ok();
            }
            JsonObject done = step1(r, "mobile", Store.str(u, "mobile_phone"));
            JsonObject other = byMobile(mobile);
            if (other != null) {
                throw new Fail(other == u ? "新手机号不能与原手机号相同" : "该手机号已被其他账号使用");
            }
            useSms(mobile, r, true);
            Store.table("steps").remove(done);
            u.addProperty("mobile_phone", mobile);
            u.addProperty("username", mobile);
            return Reply.ok();
        });

        s.on("user", "user_index", r -> {
            JsonObject u = r.needUser();
            String uid = Store.str(u, "user_id");
            JsonObject d = new JsonObject();
            d.addProperty("uname", Store.str(u, "nick_name").isEmpty() ? Store.str(u, "mobile_phone") : Store.str(u, "nick_name"));
            d.addProperty("user_bean", s.page("beans"));
            d.addProperty("help", s.page("help"));
            for (String f : new String[]{"idcard", "name", "mobile_phone", "thumb_face"}) {
                d.addProperty(f, Store.str(u, f));
            }
            int coupons = 0;
            String today = day(0);
            for (JsonObject c : Store.where("coupons", "user_id", uid)) {
                coupons += "0".equals(Store.str(c, "status")) && Store.str(c, "end_time").compareTo(today) >= 0 ? 1 : 0;
            }
            d.addProperty("coupons_count", coupons);
            int[] n = orderCounts(uid);
            d.addProperty("no_pay_count", n[0]);
            d.addProperty("no_send_count", n[1]);
            d.addProperty("no_get_count", n[2]);
            d.addProperty("no_comment_count", n[3]);
            int unread = 0;
            for (JsonObject m : messages(uid)) {
                unread += "0".equals(Store.str(m, "is_read")) ? 1 : 0;
            }
            d.addProperty("total_num", unread);
            return Reply.ok(d);
        });

        s.on("user", "update_user_info", r -> {
            JsonObject u = r.needUser();
            String nick = r.p("nick_name", "").trim();
            if (nick.isEmpty() || nick.length() > 15) {
                throw new Fail("昵称为1~15个字");
            }
            u.addProperty("nick_name", nick);
            return Reply.ok();
        });

        s.on("user", "update_user_face", r -> {
            JsonObject u = r.needUser();
            List<Req.Part> image = r.files("image");
            if (image.isEmpty() || image.get(0).data.length == 0) {
                throw new Fail("请选择头像图片");
            }
            u.addProperty("thumb_face", s.img("face-" + Store.str(u, "user_id") + "-" + ShopServer.random().substring(0, 8)));
            return Reply.ok();
        });

        s.on("user", "authentication", r -> {
            JsonObject u = r.needUser();
            String name = r.p("real_name", "").trim(), idcard = r.p("id_card", "").trim().toUpperCase(Locale.US);
            if (name.isEmpty()) {
                throw new Fail("请填写真实姓名");
            }
            if (!idcardValid(idcard)) {
                throw new Fail("身份证号码不正确");
            }
            List<Req.Part> imgs = r.files("img_url");
            if (imgs.size() < 2) {
                throw new Fail("请上传身份证正反面照片");
            }
            String uid = Store.str(u, "user_id");
            Store.table("realnames").removeIf(x -> Store.str(x, "user_id").equals(uid));
            JsonObject rn = new JsonObject();
            rn.addProperty("user_id", uid);
            rn.addProperty("true_name", name);
            rn.addProperty("idcard", idcard);
            rn.addProperty("idcard_pros", s.img("idcard-" + uid + "-front"));
            rn.addProperty("idcard_cros", s.img("idcard-" + uid + "-back"));
            Store.table("realnames").add(rn);
            u.addProperty("name", name);
            u.addProperty("idcard", idcard);
            return Reply.ok();
        });

        s.on("user", "get_user_check_status", r -> {
            JsonObject u = r.needUser();
            JsonObject rn = Store.find("realnames", "user_id", Store.str(u, "user_id"));
            boolean done = !Store.str(u, "idcard").isEmpty();
            JsonObject d = new JsonObject();
            d.addProperty("need_edit_realname", done ? "0" : "1");
            d.addProperty("check_status", done ? "1" : "0");
            d.addProperty("true_name", Store.str(u, "name"));
            d.addProperty("idcard", Store.str(u, "idcard"));
            d.addProperty("idcard_pros", rn == null ? "" : Store.str(rn, "idcard_pros"));
            d.addProperty("idcard_cros", rn == null ? "" : Store.str(rn, "idcard_cros"));
            return Reply.ok(d);
        });

        s.on("user", "address_list", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : Store.where("addresses", "user_id", Store.str(u, "user_id"))) {
                rows.add("1".equals(Store.str(a, "is_default")) ? 0 : rows.size(), a);
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : rows) {
                JsonObject x = new JsonObject();
                for (String f : new String[]{"address_id", "consignee", "province", "city", "address", "is_default"}) {
                    x.addProperty(f, Store.str(a, f));
                }
                x.addProperty("county", Store.str(a, "area"));
                x.addProperty("area", region(a));
                x.addProperty("mobile", Store.str(a, "mobile_phone"));
                list.add(x);
            }
            JsonObject user = new JsonObject();
            user.addProperty("name", Store.str(u, "name"));
            user.addProperty("idcard", Store.str(u, "idcard"));
            JsonObject d = new JsonObject();
            d.add("list", list);
            d.add("user", user);
            return Reply.ok(d);
        });

        s.on("user", "add_address", r -> {
            JsonObject u = r.needUser();
            String uid = Store.str(u, "user_id");
            JsonObject a = new JsonObject();
            a.addProperty("address_id", Store.nextId("addresses", "address_id"));
            a.addProperty("user_id", uid);
            a.addProperty("is_default", Store.where("addresses", "user_id", uid).isEmpty() ? "1" : "0");
            fillAddress(u, a, r);
            Store.table("addresses").add(a);
            JsonObject d = new JsonObject();
            d.addProperty("address_id", Store.str(a, "address_id"));
            return Reply.ok(d);
        });

        s.on("user", "update_address", r -> {
            JsonObject u = r.needUser();
            fillAddress(u, address(u, r.p("address_id", "")), r);
            return Reply.ok();
        });

        s.on("user", "set_default_address", r -> {
            JsonObject u = r.needUser();
            JsonObject a = address(u, r.p("address_id", ""));
            for (JsonObject x : Store.where("addresses", "user_id", Store.str(u, "user_id"))) {
                x.addProperty("is_default", x == a ? "1" : "0");
            }
            return Reply.ok();
        });

        s.on("user", "del_address", r -> {
            JsonObject a = address(r.needUser(), r.p("address_id", ""));
            if ("1".equals(Store.str(a, "is_default"))) {
                throw new Fail("默认地址不能删除");
            }
            Store.table("addresses").remove(a);
            return Reply.ok();
        });

        s.on("user", "user_collect_list", r -> {
            String uid = Store.str(r.needUser(), "user_id");
            boolean brands = r.i("type", 1) == 2;
            List<JsonObject> rows = Store.where(brands ? "brand_collect" : "collect", "user_id", uid);
            List<JsonObject> all = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject x = new JsonObject();
                if (brands) {
                    JsonObject b = Store.find("brands", "brand_id", Store.str(rows.get(i), "brand_id"));
                    x.addProperty("img", Store.str(b, "brand_logo"));
                    x.addProperty("id", Store.str(b, "brand_id"));
                    x.addProperty("title", Store.str(b, "brand_name"));
                    x.addProperty("ext", Store.str(b, "brand_desc"));
                } else {
                    JsonObject g = Store.find("goods", "goods_id", Store.str(rows.get(i), "goods_id"));
                    x.addProperty("img", Store.str(g, "goods_thumb"));
                    x.addProperty("id", Store.str(g, "goods_id"));
                    x.addProperty("title", Store.str(g, "goods_name"));
                    x.addProperty("ext", Store.str(g, "shop_price"));
                }
                x.addProperty("virtual_name", "");
                all.add(x);
            }
            return Reply.ok(Store.page(all, r.i("page", 1), r.i("size", 10)));
        });

        s.on("message_center", "message_index", r -> {
            List<JsonObject> mine = messages(Store.str(r.needUser(), "user_id"));
            JsonArray list = new JsonArray();
            for (int k = 0; k < MSG_KINDS.length; k += 2) {
                JsonObject last = null;
                int unread = 0;
                for (JsonObject m : mine) {
                    if (Store.str(m, "msg_type").equals(MSG_KINDS[k])) {
                        last = m;
                        unread += "0".equals(Store.str(m, "is_read")) ? 1 : 0;
                    }
                }
                JsonObject x = new JsonObject();
                x.addProperty("title", MSG_KINDS[k + 1]);
                x.addProperty("msg", last == null ? "暂无消息" : Store.str(last, "title"));
                x.addProperty("time", last == null ? "" : Store.str(last, "addtime"));
                x.addProperty("num", String.valueOf(unread));
                x.addProperty("msg_type", Integer.parseInt(MSG_KINDS[k]));
                list.add(x);
            }
            return Reply.ok(list);
        });

        s.on("message_center", "message_list", r -> {
            String type = r.p("msg_type", "");
            List<JsonObject> all = new ArrayList<>();
            List<JsonObject> mine = messages(Store.str(r.needUser(), "user_id"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject m = mine.get(i);
                if (Store.str(m, "msg_type").equals(type)) {
                    JsonObject x = new JsonObject();
                    for (String f : new String[]{"title", "ext", "addtime", "info", "img", "order_sn"}) {
                        x.addProperty(f, Store.str(m, f));
                    }
                    all.add(x);
                }
            }
            return Reply.ok(Store.page(all, r.i("page", 1), 10));
        });

        s.on("share", "share_index", r -> {
            JsonObject u = r.needUser();
            long income = 0;
            for (JsonObject x : Store.where("share_income", "user_id", Store.str(u, "user_id"))) {
                income += Store.cents(Store.str(x, "money"));
            }
            JsonArray list = new JsonArray();
            for (JsonObject sg : Store.table("share_goods")) {
                JsonObject g = Store.find("goods", "goods_id", Store.str(sg, "goods_id"));
                if (g == null || !"1".equals(Store.str(g, "is_on_sale"))) {
                    continue;
                }
                JsonObject x = new JsonObject();
                x.addProperty("goods_id", Store.str(g, "goods_id"));
                x.addProperty("goods_name", Store.str(g, "goods_name"));
                x.addProperty("goods_thumb", Store.str(g, "goods_thumb"));
                x.addProperty("goods_price", Store.str(g, "shop_price"));
                x.addProperty("goods_sale", Store.str(g, "zt_sales"));
                x.addProperty("commission", Store.money(Store.cents(Store.str(g, "shop_price")) * Integer.parseInt(Store.str(sg, "rate")) / 100));
                x.addProperty("share_url", s.page("goods-" + Store.str(g, "goods_id")) + "?uid=" + Store.str(u, "user_id"));
                x.addProperty("user_id", Store.str(u, "user_id"));
                list.add(x);
            }
            JsonObject d = new JsonObject();
            d.addProperty("total_money", Store.money(income));
            d.add("share_list", list);
            return Reply.ok(d);
        });

        s.on("goods", "get_coupons_by_goods", r -> {
            JsonObject c = shareCoupon(r.needUser(), Store.find("share_coupons", "goods_id", r.p("goods_id", "-")));
            JsonObject d = new JsonObject();
            for (String f : new String[]{"cpns_id", "cou_type", "cou_title", "cou_price", "cou_range"}) {
                d.addProperty(f, Store.str(c, f));
            }
            d.addProperty("start_time", day(0));
            d.addProperty("end_time", day(Integer.parseInt(Store.str(c, "days"))));
            d.addProperty("is_default", "0");
            return Reply.ok(d);
        });

        s.on("goods", "user_get_coupons", r -> {
            JsonObject u = r.needUser();
            JsonObject c = shareCoupon(u, Store.find("share_coupons", "cpns_id", r.p("cpns_id", "-")));
            JsonObject k = new JsonObject();
            k.addProperty("cpns_id", Store.nextId("coupons", "cpns_id"));
            k.addProperty("user_id", Store.str(u, "user_id"));
            for (String f : new String[]{"cou_type", "cou_title", "cou_price", "min_amount", "cou_range"}) {
                k.addProperty(f, Store.str(c, f));
            }
            k.addProperty("start_time", day(0));
            k.addProperty("end_time", day(Integer.parseInt(Store.str(c, "days"))));
            k.addProperty("status", "0");
            k.addProperty("order_sn", "");
            k.addProperty("href", "");
            k.addProperty("from_cpns", Store.str(c, "cpns_id"));
            Store.table("coupons").add(k);
            return Reply.ok();
        });
    }

    // ---- accounts and codes -------------------------------------------------------------------

    private static JsonObject byMobile(String mobile) {
        return Store.find("users", "mobile_phone", mobile);
    }

    static String mobile(String m) {
        if (!m.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return m;
    }

    private static String password(String p) {
        if (p.length() < 6 || p.length() > 20) {
            throw new Fail("密码6~20位");
        }
        return p;
    }

    private static JsonObject newUser(String mobile, String psd, String nick, String face) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", Store.nextId("users", "user_id"));
        u.addProperty("username", mobile);
        u.addProperty("password", psd);
        u.addProperty("nick_name", nick);
        u.addProperty("thumb_face", face);
        u.addProperty("mobile_phone", mobile);
        u.addProperty("name", "");
        u.addProperty("idcard", "");
        u.addProperty("user_money", "0.00");
        u.addProperty("bean", "0");
        u.addProperty("is_selected_cate", "0");
        Store.table("users").add(u);
        return u;
    }

    /** LoginBean.Data of a new session: ticket, cart count, whether interests were chosen. */
    private static JsonObject signedIn(ShopServer s, JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("ticket", s.login(u));
        d.addProperty("total_number", String.valueOf(CartApi.pieces(Store.str(u, "user_id"))));
        d.addProperty("is_selected_cate", Store.str(u, "is_selected_cate"));
        return d;
    }

    /** Checks the typed code against the SMS sent to mobile under the request's codeyzm. */
    private static void useSms(String mobile, Req r, boolean consume) {
        JsonObject sms = Store.find("sms_codes", "codeyzm", r.p("codeyzm", "-"));
        if (sms == null || !Store.str(sms, "mobile").equals(mobile) || "1".equals(Store.str(sms, "used"))
                || System.currentTimeMillis() - sms.get("time").getAsLong() > SMS_VALID_MS) {
            throw new Fail("请先获取短信验证码");
        }
        if (!Store.str(sms, "code").equals(r.p("code", ""))) {
            throw new Fail("短信验证码错误");
        }
        if (consume) {
            sms.addProperty("used", "1");
        }
    }

    private static void step(Req r, String kind, String mobile) {
        Store.table("steps").removeIf(x -> Store.str(x, "ticket").equals(r.p("ticket", "")) && Store.str(x, "kind").equals(kind));
        JsonObject st = new JsonObject();
        st.addProperty("ticket", r.p("ticket", ""));
        st.addProperty("kind", kind);
        st.addProperty("mobile", mobile);
        Store.table("steps").add(st);
    }

    private static JsonObject step1(Req r, String kind, String mobile) {
        for (JsonObject st : Store.where("steps", "ticket", r.p("ticket", ""))) {
            if (Store.str(st, "kind").equals(kind) && Store.str(st, "mobile").equals(mobile)) {
                return st;
            }
        }
        throw new Fail("请先完成手机验证");
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    /** GB 11643: 17 digits and a check character (0-9 or X) of weights 2^(17-i) mod 11. */
    static boolean idcardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // 5x7 glyphs of the digits, one row of 5 bits per entry, top row first
    private static final int[][] GLYPHS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
            {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8},
            {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

    /** A PNG of the code's digits, dark on light (grey scale, 4 px a dot). */
    static byte[] codePng(String code) throws IOException {
        int scale = 4, w = (code.length() * 6 + 2) * scale, h = 11 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            int gy = y / scale - 2;
            for (int x = 0; x < w; x++) {
                int gx = x / scale - 1, ch = gx / 6, col = gx % 6;
                boolean on = gy >= 0 && gy < 7 && gx >= 0 && ch < code.length() && col < 5
                        && (GLYPHS[code.charAt(ch) - '0'][gy] >> (4 - col) & 1) == 1;
                z.write(on ? 0x30 : 0xE8);
            }
        }
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        int n = data.length;
        png.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        png.write(t);
        png.write(data);
        png.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---- member centre, addresses, messages, coupons --------------------------------------------

    /** Unpaid parent orders (before their deadline), sub-orders to send, to receive, to review. */
    private static int[] orderCounts(String uid) {
        int[] n = new int[4];
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject o : Store.where("orders", "user_id", uid)) {
            String deadline = Store.str(o, "pay_deadline");
            boolean open = deadline.startsWith("now") ? !deadline.startsWith("now-") : Double.parseDouble("0" + deadline) > now;
            n[0] += status(o) == 0 && open ? 1 : 0;
            for (JsonElement e : o.has("sub_info") ? o.getAsJsonArray("sub_info") : new JsonArray()) {
                JsonObject sub = e.getAsJsonObject();
                n[1] += status(sub) == 1 ? 1 : 0;
                n[2] += status(sub) == 2 ? 1 : 0;
                boolean review = false;
                for (JsonElement g : sub.has("order_goods") ? sub.getAsJsonArray("order_goods") : new JsonArray()) {
                    review |= !"1".equals(Store.str(g.getAsJsonObject(), "commented"));
                }
                n[3] += status(sub) == 3 && review ? 1 : 0;
            }
        }
        return n;
    }

    private static int status(JsonObject o) {
        return (int) Double.parseDouble("0" + Store.str(o, "order_status"));
    }

    static String region(JsonObject a) {
        return Store.str(a, "province") + " " + Store.str(a, "city") + " " + Store.str(a, "area");
    }

    private static JsonObject address(JsonObject u, String id) {
        for (JsonObject a : Store.where("addresses", "user_id", Store.str(u, "user_id"))) {
            if (Store.str(a, "address_id").equals(id)) {
                return a;
            }
        }
        throw new Fail("地址不存在");
    }

    private static void fillAddress(JsonObject u, JsonObject a, Req r) {
        if (Store.str(u, "name").isEmpty()) {
            throw new Fail("请先实名认证");
        }
        String[] place = place(r);
        a.addProperty("consignee", Store.str(u, "name"));
        a.addProperty("province", place[0]);
        a.addProperty("city", place[1]);
        a.addProperty("area", place[2]);
        a.addProperty("address", place[3]);
        a.addProperty("mobile_phone", mobile(r.p("mobile_phone", "")));
    }

    /** The request's province, city, area and detail address, checked (also OrderApi's address change). */
    static String[] place(Req r) {
        String province = r.p("province", ""), city = r.p("city", ""), area = r.p("area", "");
        if (province.isEmpty() || city.isEmpty() || area.isEmpty() || "null".equals(province)) {
            throw new Fail("省市地区不能为空");
        }
        if (r.p("address", "").trim().isEmpty()) {
            throw new Fail("详细地址不能为空");
        }
        return new String[]{province, city, area, r.p("address", "").trim()};
    }

    /** The user's messages, oldest first, after applying the types the app reported read (count 0). */
    static List<JsonObject> messages(String uid) {
        List<JsonObject> reported = Store.where("message_num", "owner", uid);
        for (JsonObject rep : reported) {
            if (Store.str(rep, "num").equals("0")) {
                for (JsonObject m : Store.where("messages", "user_id", uid)) {
                    if (Store.str(m, "msg_type").equals(Store.str(rep, "msg_type"))) {
                        m.addProperty("is_read", "1");
                    }
                }
            }
        }
        Store.table("message_num").removeAll(reported);
        return Store.where("messages", "user_id", uid);
    }

    /** A share coupon the user has not claimed yet. */
    private static JsonObject shareCoupon(JsonObject u, JsonObject c) {
        if (c == null) {
            throw new Fail("该商品暂无可领取的优惠券");
        }
        for (JsonObject k : Store.where("coupons", "user_id", Store.str(u, "user_id"))) {
            if (Store.str(k, "from_cpns").equals(Store.str(c, "cpns_id"))) {
                throw new Fail("您已领取过该优惠券");
            }
        }
        return c;
    }

    private static String day(int plus) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + plus * 86400000L));
    }
}
