package shopserver;

import com.google.gson.JsonObject;

/**
 * Shop server stand-in, start area: the launcher badge count, the version check, the home pop-up ad
 * and the push alias. Seed tables (stubs/data/seed/start.json):
 * version {version, min_version, maintenance ("1" = down for upgrade), url, msg}: the first row is the
 * current release; pop_ads {id, img, url, title, is_show ("1" = shown)}; message_num {owner, msg_type,
 * num}: the badge counts the app reported, owner = the user's id, or "token:" + token when signed out.
 * Shell (stubs/data/seed/shell.json): test_goods {goods_id}: the goods the about screen opens;
 * vip_fee {amount, subject}: the price of the membership the web page pays for (H5 pay, the app's
 * payTest, at /mobile_vip_leader.php?act=create_pay_param); vip_pays {pay_sn, mobile_phone, pay_type
 * (1 Alipay, 2 WeChat), amount, paid}: the payments asked for.
 */
public class StartApi {

    static void register(ShopServer s) {
        s.on("user", "update_message_num", r -> {
            JsonObject u = r.user();
            String owner = u != null ? Store.str(u, "user_id") : "token:" + r.p("token", "");
            String type = r.p("msg_type", "0");
            JsonObject row = null;
            for (JsonObject m : Store.where("message_num", "owner", owner)) {
                if (Store.str(m, "msg_type").equals(type)) {
                    row = m;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("owner", owner);
                row.addProperty("msg_type", type);
                Store.table("message_num").add(row);
            }
            row.addProperty("num", r.i("num", 0));
            return Reply.ok();
        });

        s.on("before", "check_ver", r -> {
            JsonObject v = Store.table("version").get(0);
            String var = r.p("var", "");
            int status = "1".equals(Store.str(v, "maintenance")) ? 2
                    : compare(var, Store.str(v, "min_version")) < 0 ? 3
                    : compare(var, Store.str(v, "version")) < 0 ? 4 : 1;
            JsonObject d = new JsonObject();
            d.addProperty("status", status);
            d.addProperty("url", Store.str(v, "url"));
            d.addProperty("msg", Store.str(v, "msg"));
            d.addProperty("version", Store.str(v, "version"));
            return Reply.ok(d);
        });

        s.on("yhz_home", "pop_ads", r -> {
            JsonObject ad = Store.find("pop_ads", "is_show", "1");
            if (ad == null) {
                return Reply.of(2, "no ad", null);
            }
            JsonObject d = new JsonObject();
            for (String f : new String[]{"id", "img", "url", "title"}) {
                d.addProperty(f, Store.str(ad, f));
            }
            return Reply.ok(d);
        });

        s.on("goods", "get_test_goods", r -> {
            for (JsonObject t : Store.table("test_goods")) {
                JsonObject g = Store.find("goods", "goods_id", Store.str(t, "goods_id"));
                if (g != null && "1".equals(Store.str(g, "is_on_sale"))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("goods_id", Store.str(g, "goods_id"));
                    return Reply.ok(d);
                }
            }
            return Reply.fail("暂无测试商品");
        });

        s.on("mobile_vip_leader", "create_pay_param", r -> {
            String phone = r.p("mobile_phone", "");
            int type = r.i("pay_type", 0);
            if (Store.find("users", "mobile_phone", phone) == null) {
                throw new Fail("该手机号尚未注册");
            }
            if (type != 1 && type != 2) {
                throw new Fail("不支持的支付方式");
            }
            JsonObject fee = Store.table("vip_fee").get(0);
            JsonObject pay = new JsonObject();
            String sn = Store.nextId("vip_pays", "pay_sn");
            pay.addProperty("pay_sn", sn);
            pay.addProperty("mobile_phone", phone);
            pay.addProperty("pay_type", String.valueOf(type));
            pay.addProperty("amount", Store.str(fee, "amount"));
            pay.addProperty("paid", "0");
            Store.table("vip_pays").add(pay);
            JsonObject d = new JsonObject();
            // PayResultBean names the WeChat package "package_tmp"
            d.add("param", CartApi.payParam(String.valueOf(type), sn, Store.str(fee, "subject"), Store.str(fee, "amount"), "package_tmp"));
            d.addProperty("return_url", r.server.page("vip-" + sn));
            return Reply.ok(d);
        });

        s.on("user", "user_device_token", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("device_token", "user_" + Store.str(r.needUser(), "user_id"));
            return Reply.ok(d);
        });
    }

    /** Compares dotted version names part by part as numbers ("1.10" > "1.9"; a missing part is 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
