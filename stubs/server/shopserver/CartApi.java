package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shop server stand-in, area cart: cart lines and totals, checkout, orders made from the cart, the
 * stock check and payment parameters before paying, the bank's pay page (never paid), and the user's
 * coupons.
 * <p>
 * Tables (money is text with two decimals, as the app shows it):
 * <pre>
 * cart        written by GoodsApi add_cart_goods, read and changed here:
 *             {user_id, rec_id, goods_id, goods_number, spec (product_id of the spec, or ""), is_checked
 *             "1"/"0"}; a spec's stock is its "products" row's product_number, else the goods_number
 * activities  seed cart.json, "满减" tiers over the goods that act_goods {act_id, goods_id} lists:
 *             {act_id, act_name, act_type "1", rules [{condition, processing}]}
 * wms_rules   seed cart.json, per warehouse: {wms_id, max_amount (customs limit of one order),
 *             pickup "1"/"0", notice, remark}; shipping from GoodsApi's warehouse_ship {wms_id,
 *             free_total_price, fee}
 * coupons     seed cart.json, per user: {cpns_id, user_id, cou_type, cou_title, cou_price (whole yuan),
 *             min_amount, cou_range, start_time, end_time ("yyyy-MM-dd"), status "0" unused / "1" used,
 *             order_sn (the order that used it), href}
 * orders      made by submit_order_new, read by OrderApi. One row per parent order, its sub-orders (one
 *             per warehouse) nested, field names as Order_ListBean/Order_DetailBean name them:
 *             {order_id, order_sn, user_id, order_status 0 (0 unpaid), order_amount, add_time (epoch s),
 *              pay_deadline (epoch s; unpaid orders must be paid before it), pay_time "0", order_pay
 *              "1" Alipay/"2" WeChat (as chosen at checkout), pay_name "", shipping_id, shipping_name,
 *              consignee, mobile, ship_area "province city county", address, address_id, goods_amount,
 *              tax, shipping_fee, activity_money, coupon_money, dou_money, cpns_id, use_bean,
 *              sub_info [{order_id, order_sn, parent_order_sn, order_status 0, order_amount, wms_id,
 *                         wms_name, goods_amount, tax, shipping_fee, activity_money, coupon_money,
 *                         dou_money, order_goods [{goods_id, product_id, goods_name, goods_thumb,
 *                         goods_number, goods_price, goods_spec, virtual_name, is_lack "0"}]}]}
 *             The parent's order_amount is the sum of its sub-orders'; coupon and beans are shared out
 *             over the sub-orders by their amounts.
 * </pre>
 * Users' beans ("bean" of users) pay 1 yuan per 100. Addresses are read from "addresses"
 * {address_id, user_id, province, city, area, address, mobile_phone, is_default}; favourites are
 * written to GoodsApi's "collect" {user_id, goods_id}.
 */
public class CartApi {

    static final int BEANS_PER_YUAN = 100;
    static final int PAY_SECONDS = 30 * 60;

    static void register(ShopServer s) {
        s.on("cart", "get_cart_list", r -> {
            JsonObject u = r.needUser();
            String uid = Store.str(u, "user_id");
            String action = r.p("action", "");
            JsonElement goods = r.json("goods");
            if (!action.isEmpty()) {
                change(uid, action, goods == null ? new JsonArray() : goods.getAsJsonArray());
            }
            return Reply.ok(cart(uid));
        });
        s.on("myorder", "checkout_order_new", r -> Reply.ok(checkout(r, r.needUser()).data));
        s.on("myorder", "submit_order_new", r -> submit(r, r.needUser()));
        s.on("order", "check_stock_by_order_sn", r -> {
            unpaid(r.needUser(), r.p("order_sn", ""));
            return Reply.ok();
        });
        s.on("order", "payment", r -> {
            JsonObject order = unpaid(r.needUser(), r.p("order_sn", ""));
            String sn = Store.str(order, "order_sn");
            JsonObject data = new JsonObject();
            data.add("pay_param", payParam(r.p("order_pay", ""), sn, "订单" + sn, Store.str(order, "order_amount"), "package"));
            return Reply.ok(data);
        });
        s.on("user", "coupons_list", r -> coupons(Store.str(r.needUser(), "user_id"), r.i("type", 1)));
    }

    // ---- cart -------------------------------------------------------------------------------------

    private static void change(String uid, String action, JsonArray goods) {
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject line = line(uid, Store.str(g, "rec_id"));
            if (line == null) {
                throw new Fail("购物车商品不存在，请刷新");
            }
            switch (action) {
                case "checked":
                    line.addProperty("is_checked", "1".equals(Store.str(g, "is_check")) ? "1" : "0");
                    break;
                case "update_number":
                    // at least 1, at most the stock: the reply shows the number kept
                    int n = Math.min(parse(Store.str(g, "goods_number")), stock(line));
                    line.addProperty("goods_number", String.valueOf(Math.max(1, n)));
                    break;
                case "collect":
                    if (!collected(uid, Store.str(line, "goods_id"))) {
                        JsonObject c = new JsonObject();
                        c.addProperty("user_id", uid);
                        c.addProperty("goods_id", Store.str(line, "goods_id"));
                        Store.table("collect").add(c);
                    }
                    Store.table("cart").remove(line);
                    break;
                case "delete":
                    Store.table("cart").remove(line);
                    break;
                default:
                    throw new Fail("unknown cart action " + action);
            }
        }
    }

    private static boolean collected(String uid, String goodsId) {
        for (JsonObject c : Store.where("collect", "user_id", uid)) {
            if (goodsId.equals(Store.str(c, "goods_id"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject line(String uid, String recId) {
        for (JsonObject l : Store.where("cart", "rec_id", recId)) {
            if (uid.equals(Store.str(l, "user_id"))) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject goodsOf(JsonObject line) {
        JsonObject g = Store.find("goods", "goods_id", Store.str(line, "goods_id"));
        return g == null ? new JsonObject() : g;
    }

    /** A line can be bought while its goods is on sale and in stock. */
    private static boolean valid(JsonObject line) {
        return "1".equals(Store.str(goodsOf(line), "is_on_sale")) && stock(line) > 0;
    }

    /** The spec's "products" row, or null for a goods without specs. */
    private static JsonObject product(String goodsId, String spec) {
        for (JsonObject p : Store.where("products", "goods_id", goodsId)) {
            if (Store.str(p, "product_id").equals(spec)) {
                return p;
            }
        }
        return null;
    }

    /** The cart badge: the pieces of the user's lines that can be bought (on sale, in stock), as the cart lists them. */
    static int pieces(String uid) {
        int n = 0;
        for (JsonObject l : Store.where("cart", "user_id", uid)) {
            n += valid(l) ? parse(Store.str(l, "goods_number")) : 0;
        }
        return n;
    }

    private static int stock(JsonObject line) {
        return GoodsApi.stock(goodsOf(line), Store.str(line, "spec"));
    }

    private static String specText(JsonObject line) {
        JsonObject p = product(Store.str(line, "goods_id"), Store.str(line, "spec"));
        return p == null ? "" : Store.str(p, "spec_type") + ":" + Store.str(p, "name");
    }

    private static JsonObject cart(String uid) {
        JsonArray list = new JsonArray(), noUse = new JsonArray();
        Map<String, List<JsonObject>> byWms = new LinkedHashMap<>();
        for (JsonObject l : Store.where("cart", "user_id", uid)) {
            if (valid(l)) {
                String wms = Store.str(goodsOf(l), "wms_id");
                if (!byWms.containsKey(wms)) {
                    byWms.put(wms, new ArrayList<>());
                }
                byWms.get(wms).add(l);
            } else {
                noUse.add(goodsJson(l));
            }
        }
        long total = 0, reduce = 0;
        for (Map.Entry<String, List<JsonObject>> w : byWms.entrySet()) {
            JsonObject rule = wmsRule(w.getKey());
            JsonArray acts = new JsonArray();
            long wTotal = 0, wReduce = 0;
            for (Map.Entry<JsonObject, List<JsonObject>> a : byAct(w.getValue()).entrySet()) {
                long actTotal = amount(a.getValue(), true);
                long actReduce = a.getKey() == null ? 0 : reduce(a.getKey(), actTotal);
                JsonObject info = new JsonObject();
                info.addProperty("act_id", a.getKey() == null ? "" : Store.str(a.getKey(), "act_id"));
                info.addProperty("act_name", a.getKey() == null ? "" : Store.str(a.getKey(), "act_name"));
                info.addProperty("act_title", a.getKey() == null ? "" : actTitle(a.getKey(), actTotal));
                info.addProperty("act_title_rule", a.getKey() == null ? "" : actRule(a.getKey()));
                info.addProperty("reduce_money", actReduce / 100);
                JsonArray gl = new JsonArray();
                for (JsonObject l : a.getValue()) {
                    gl.add(goodsJson(l));
                }
                JsonObject act = new JsonObject();
                act.add("act_info", info);
                act.add("goods_list", gl);
                acts.add(act);
                wTotal += actTotal;
                wReduce += actReduce;
            }
            long free = Store.cents(Store.str(ship(w.getKey()), "free_total_price"));
            JsonObject wInfo = new JsonObject();
            wInfo.addProperty("wms_total_money", Store.money(wTotal));
            wInfo.addProperty("wms_reduce_money", Store.money(wReduce));
            wInfo.addProperty("wms_pay_money", Store.money(wTotal - wReduce));
            JsonObject wh = new JsonObject();
            wh.addProperty("wms_id", w.getKey());
            wh.addProperty("wms_name", wmsName(w.getKey()));
            wh.addProperty("wms_notice", Store.str(rule, "notice"));
            wh.addProperty("cou", free <= 0 ? "" : wTotal - wReduce >= free ? ""
                    : wTotal == 0 ? "满" + Store.money(free) + "元包邮去凑单" : "再买" + Store.money(free - wTotal + wReduce) + "元即可包邮去凑单");
            wh.add("wms_total_info", wInfo);
            wh.add("wms_act_list", acts);
            list.add(wh);
            total += wTotal;
            reduce += wReduce;
        }
        JsonObject totalInfo = new JsonObject();
        totalInfo.addProperty("total_money", Store.money(total));
        totalInfo.addProperty("reduce_money", Store.money(reduce));
        totalInfo.addProperty("pay_money", Store.money(total - reduce));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("no_use_list", noUse);
        data.add("total_info", totalInfo);
        return data;
    }

    private static JsonObject goodsJson(JsonObject l) {
        JsonObject g = goodsOf(l), o = new JsonObject();
        JsonObject act = actOf(Store.str(l, "goods_id"));
        o.addProperty("rec_id", Store.str(l, "rec_id"));
        o.addProperty("user_id", Store.str(l, "user_id"));
        o.addProperty("goods_id", Store.str(l, "goods_id"));
        o.addProperty("product_id", productId(l));
        o.addProperty("goods_name", Store.str(g, "goods_name"));
        o.addProperty("goods_price", Store.str(g, "shop_price"));
        o.addProperty("goods_rate", Store.str(g, "goods_rate"));
        o.addProperty("goods_number", Store.str(l, "goods_number"));
        o.addProperty("goods_store", String.valueOf(stock(l)));
        o.addProperty("goods_thumb", Store.str(g, "goods_thumb"));
        o.addProperty("goods_spec", specText(l));
        o.addProperty("weight", Store.str(g, "goods_weight"));
        o.addProperty("goods_weight", String.valueOf(grams(g)));
        o.addProperty("take_byself", Store.str(wmsRule(Store.str(g, "wms_id")), "pickup"));
        o.addProperty("default_warehouse", Store.str(g, "wms_id"));
        o.addProperty("act_title", "");
        o.addProperty("act_name", act == null ? "" : Store.str(act, "act_name"));
        o.addProperty("act_type", act == null ? "" : Store.str(act, "act_type"));
        o.addProperty("is_on_sale", Store.str(g, "is_on_sale"));
        o.addProperty("is_promote", "0");
        o.addProperty("cat_id", Store.str(g, "cat_id"));
        o.addProperty("is_check", "1".equals(Store.str(l, "is_checked")) ? "1" : "0");
        o.addProperty("virtual_name", "");
        o.addProperty("is_sale_rule_id", "0");
        return o;
    }

    private static String productId(JsonObject l) {
        String p = Store.str(l, "spec");
        return p.isEmpty() ? Store.str(l, "goods_id") : p;
    }

    /** Lines grouped by their activity (key null: lines in none), activities first. */
    private static Map<JsonObject, List<JsonObject>> byAct(List<JsonObject> lines) {
        Map<JsonObject, List<JsonObject>> m = new LinkedHashMap<>();
        List<JsonObject> plain = new ArrayList<>();
        for (JsonObject l : lines) {
            JsonObject act = actOf(Store.str(l, "goods_id"));
            if (act == null) {
                plain.add(l);
            } else {
                if (!m.containsKey(act)) {
                    m.put(act, new ArrayList<>());
                }
                m.get(act).add(l);
            }
        }
        if (!plain.isEmpty()) {
            m.put(null, plain);
        }
        return m;
    }

    private static JsonObject actOf(String goodsId) {
        for (JsonObject a : Store.where("act_goods", "goods_id", goodsId)) {
            JsonObject act = Store.find("activities", "act_id", Store.str(a, "act_id"));
            if (act != null) {
                return act;
            }
        }
        return null;
    }

    /** The reduction of the highest tier the amount reaches. */
    private static long reduce(JsonObject act, long amount) {
        long best = 0;
        for (JsonElement e : act.getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (amount >= Store.cents(Store.str(rule, "condition"))) {
                best = Math.max(best, Store.cents(Store.str(rule, "processing")));
            }
        }
        return best;
    }

    private static String tier(JsonObject rule) {
        return "满" + Store.str(rule, "condition") + "元减" + Store.str(rule, "processing") + "元";
    }

    private static String actRule(JsonObject act) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : act.getAsJsonArray("rules")) {
            sb.append(sb.length() == 0 ? "" : "，").append(tier(e.getAsJsonObject()));
        }
        return sb.toString();
    }

    /** "已满足【满200元减20元】再买50.00元享受【满400元减50元】" and its shorter forms. */
    private static String actTitle(JsonObject act, long amount) {
        JsonObject met = null, next = null;
        for (JsonElement e : act.getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (amount >= Store.cents(Store.str(rule, "condition"))) {
                met = rule;
            } else if (next == null) {
                next = rule;
            }
        }
        String s = met == null ? "" : "已满足【" + tier(met) + "】";
        if (next != null) {
            s += "再买" + Store.money(Store.cents(Store.str(next, "condition")) - amount) + "元享受【" + tier(next) + "】";
        }
        return s;
    }

    private static JsonObject wmsRule(String wmsId) {
        JsonObject r = Store.find("wms_rules", "wms_id", wmsId);
        return r == null ? new JsonObject() : r;
    }

    private static JsonObject ship(String wmsId) {
        JsonObject r = Store.find("warehouse_ship", "wms_id", wmsId);
        return r == null ? new JsonObject() : r;
    }

    private static String wmsName(String wmsId) {
        JsonObject w = Store.find("warehouses", "id", wmsId);
        return w == null ? "" : Store.str(w, "name");
    }

    /** Sum of price x number over the lines (only the ticked ones if onlyChecked). */
    private static long amount(List<JsonObject> lines, boolean onlyChecked) {
        long sum = 0;
        for (JsonObject l : lines) {
            if (!onlyChecked || "1".equals(Store.str(l, "is_checked"))) {
                sum += Store.cents(Store.str(goodsOf(l), "shop_price")) * parse(Store.str(l, "goods_number"));
            }
        }
        return sum;
    }

    // ---- checkout ---------------------------------------------------------------------------------

    /** A priced checkout of the given lines, with what submit_order_new needs to make the order. */
    static class Checkout {
        JsonObject data = new JsonObject();
        List<JsonObject> lines = new ArrayList<>();
        List<JsonObject> subs = new ArrayList<>();
        JsonObject coupon;
        long goods, tax, shipping, act, coupons, beans, all;
        int shipId;
    }

    private static Checkout checkout(Req r, JsonObject u) {
        String uid = Store.str(u, "user_id");
        Checkout c = new Checkout();
        for (String id : r.p("rec_id", "").split(",")) {
            JsonObject l = line(uid, id.trim());
            if (l == null) {
                throw new Fail(id.trim().isEmpty() ? "请选择要结算的商品" : "购物车商品已变化，请刷新");
            }
            JsonObject g = goodsOf(l);
            if (!valid(l)) {
                throw new Fail("【" + Store.str(g, "goods_name") + "】已失效");
            }
            if (parse(Store.str(l, "goods_number")) > stock(l)) {
                throw new Fail("【" + Store.str(g, "goods_name") + "】库存不足");
            }
            c.lines.add(l);
        }
        Map<String, List<JsonObject>> byWms = new LinkedHashMap<>();
        boolean pickup = true;
        for (JsonObject l : c.lines) {
            String wms = Store.str(goodsOf(l), "wms_id");
            if (!byWms.containsKey(wms)) {
                byWms.put(wms, new ArrayList<>());
            }
            byWms.get(wms).add(l);
            pickup &= "1".equals(Store.str(wmsRule(wms), "pickup"));
        }
        c.shipId = r.i("shipping_name", 1);
        if (c.shipId != 1 && !pickup) {
            throw new Fail("所选商品不支持自提");
        }
        JsonArray tmp = new JsonArray(), imgs = new JsonArray();
        int number = 0;
        for (Map.Entry<String, List<JsonObject>> w : byWms.entrySet()) {
            JsonObject rule = wmsRule(w.getKey());
            long goods = amount(w.getValue(), false), tax = 0, act = 0, grams = 0, units = 0;
            for (List<JsonObject> ls : byAct(w.getValue()).values()) {
                JsonObject a = actOf(Store.str(ls.get(0), "goods_id"));
                act += a == null ? 0 : reduce(a, amount(ls, false));
            }
            JsonArray gl = new JsonArray();
            for (JsonObject l : w.getValue()) {
                JsonObject g = goodsOf(l);
                int n = parse(Store.str(l, "goods_number"));
                long line = Store.cents(Store.str(g, "shop_price")) * n;
                tax += Math.round(line * Double.parseDouble(Store.str(g, "goods_rate").isEmpty() ? "0" : Store.str(g, "goods_rate")) / 100);
                grams += grams(g) * n;
                number += n;
                units += n;
                JsonObject o = new JsonObject();
                o.addProperty("goods_id", Store.str(l, "goods_id"));
                o.addProperty("product_id", productId(l));
                o.addProperty("goods_name", Store.str(g, "goods_name"));
                o.addProperty("goods_number", String.valueOf(n));
                o.addProperty("goods_price", Store.str(g, "shop_price"));
                o.addProperty("goods_thumb", Store.str(g, "goods_thumb"));
                o.addProperty("goods_spec", specText(l));
                o.addProperty("virtual_name", "");
                o.addProperty("is_lack", "0");
                gl.add(o);
                JsonObject img = new JsonObject();
                img.addProperty("goods_img", Store.str(g, "goods_thumb"));
                imgs.add(img);
            }
            long max = Store.cents(Store.str(rule, "max_amount"));
            if (max > 0 && goods - act > max && units > 1) {
                throw new Fail(wmsName(w.getKey()) + "单笔订单金额不能超过" + Store.money(max) + "元，请分开下单");
            }
            JsonObject fee = ship(w.getKey());
            long ship = c.shipId != 1 || goods - act >= Store.cents(Store.str(fee, "free_total_price")) ? 0 : Store.cents(Store.str(fee, "fee"));
            JsonObject total = new JsonObject();
            total.addProperty("order_total", Store.money(goods));
            total.addProperty("order_weight", String.valueOf(grams));
            total.addProperty("total_tax", Store.money(tax));
            JsonObject parcel = new JsonObject();
            parcel.add("total_info", total);
            parcel.add("goods_list", gl);
            JsonArray parcels = new JsonArray();
            parcels.add(parcel);
            JsonObject wh = new JsonObject();
            wh.addProperty("wms_id", w.getKey());
            wh.addProperty("wms_name", wmsName(w.getKey()));
            wh.addProperty("wms_remark", Store.str(rule, "remark"));
            wh.addProperty("shipping_fee", Store.money(ship));
            wh.addProperty("warehouse_order_total", Store.money(goods + tax + ship - act));
            wh.add("list", parcels);
            tmp.add(wh);
            JsonObject sub = new JsonObject();
            sub.addProperty("wms_id", w.getKey());
            sub.addProperty("wms_name", wmsName(w.getKey()));
            sub.addProperty("goods", goods);
            sub.addProperty("tax", tax);
            sub.addProperty("shipping", ship);
            sub.addProperty("act", act);
            sub.add("order_goods", gl);
            c.subs.add(sub);
            c.goods += goods;
            c.tax += tax;
            c.shipping += ship;
            c.act += act;
        }

        // coupons: the user's unused, in-date ones that the goods amount after activities reaches
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        long base = c.goods - c.act, gap = Long.MAX_VALUE;
        String msg = "", cpnsId = r.p("cpns_id", "");
        JsonArray usable = new JsonArray();
        for (JsonObject k : Store.where("coupons", "user_id", uid)) {
            if (!"0".equals(Store.str(k, "status")) || today.compareTo(Store.str(k, "start_time")) < 0
                    || today.compareTo(Store.str(k, "end_time")) > 0) {
                continue;
            }
            long min = Store.cents(Store.str(k, "min_amount"));
            if (base >= min) {
                usable.add(couponJson(k));
                if ("0".equals(cpnsId) ? c.coupon == null || Store.cents(Store.str(k, "cou_price")) > Store.cents(Store.str(c.coupon, "cou_price"))
                        : cpnsId.equals(Store.str(k, "cpns_id"))) {
                    c.coupon = k;
                }
            } else if (min - base < gap) {
                gap = min - base;
                msg = "再买" + Store.money(gap) + "元可用【" + Store.str(k, "cou_title") + "】";
            }
        }
        if (c.coupon == null && !cpnsId.isEmpty() && !"0".equals(cpnsId)) {
            throw new Fail("该优惠券不可用");
        }
        c.coupons = c.coupon == null ? 0 : Math.min(base, Store.cents(Store.str(c.coupon, "cou_price")));
        long payable = c.goods + c.tax + c.shipping - c.act - c.coupons;
        int userBeans = parse(Store.str(u, "bean"));
        long beanMoney = Math.max(0, Math.min((long) userBeans * 100 / BEANS_PER_YUAN, payable));
        int useBean = r.i("use_bean", 0) == 1 && beanMoney > 0 ? 1 : 0;
        c.beans = useBean == 1 ? beanMoney : 0;
        c.all = payable - c.beans;

        JsonObject address = address(uid, null);
        JsonArray ships = new JsonArray();
        ships.add(ship(1, "快递", "快递配送，满额包邮"));
        if (pickup) {
            ships.add(ship(2, "自提", "到仓库自提，免运费"));
        }
        JsonObject total = new JsonObject();
        total.addProperty("all_goods", Store.money(c.goods));
        total.addProperty("all_tax", Store.money(c.tax));
        total.addProperty("all_shipping", Store.money(c.shipping));
        total.addProperty("act_money", Store.money(c.act));
        total.addProperty("coupon_money", Store.money(c.coupons));
        total.addProperty("fx_money", "0.00");
        total.addProperty("all_money", Store.money(c.all));
        JsonObject d = c.data;
        d.addProperty("consignee", Store.str(u, "name"));
        d.addProperty("mobile_phone", address == null ? "" : Store.str(address, "mobile_phone"));
        d.addProperty("default_address_id", address == null ? "" : Store.str(address, "address_id"));
        d.addProperty("area", address == null ? "" : area(address));
        d.addProperty("address", address == null ? "" : Store.str(address, "address"));
        d.add("goods_img", imgs);
        d.addProperty("cart_goods_number", String.valueOf(number));
        d.addProperty("show_coupons_msg", msg);
        d.add("ship_type", ships);
        d.add("coupons", usable);
        d.addProperty("use_cpns_id", c.coupon == null ? "" : Store.str(c.coupon, "cpns_id"));
        d.addProperty("avaible_bean_num", userBeans);
        d.addProperty("bean_money", Store.money(beanMoney));
        d.addProperty("use_bean", useBean);
        d.addProperty("order_list", "");
        d.add("total_info", total);
        d.add("order_list_tmp", tmp);
        return c;
    }

    private static JsonObject couponJson(JsonObject k) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"cpns_id", "cou_type", "cou_title", "cou_price", "cou_range", "start_time", "end_time"}) {
            o.addProperty(f, Store.str(k, f));
        }
        o.addProperty("is_default", 0);
        return o;
    }

    private static JsonObject ship(int id, String name, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("ship_id", id);
        o.addProperty("name", name);
        o.addProperty("info", info);
        return o;
    }

    /** The user's address with that id, or (id null) the default one, else the first; null if none. */
    private static JsonObject address(String uid, String id) {
        JsonObject first = null;
        for (JsonObject a : Store.where("addresses", "user_id", uid)) {
            if (id != null ? id.equals(Store.str(a, "address_id")) : "1".equals(Store.str(a, "is_default"))) {
                return a;
            }
            first = first == null ? a : first;
        }
        return id == null ? first : null;
    }

    private static String area(JsonObject a) {
        return Store.str(a, "province") + " " + Store.str(a, "city") + " " + Store.str(a, "area");
    }

    // ---- orders -----------------------------------------------------------------------------------

    private static JsonObject submit(Req r, JsonObject u) {
        String uid = Store.str(u, "user_id");
        Checkout c = checkout(r, u);
        JsonObject address = address(uid, r.p("address_id", ""));
        if (address == null) {
            throw new Fail("请选择收货地址");
        }
        if (Store.str(u, "idcard").isEmpty()) {
            throw new Fail("跨境商品需实名认证，请先完成实名认证");
        }
        long now = System.currentTimeMillis() / 1000;
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        long id = 0;
        for (JsonObject o : Store.table("orders")) {
            id = Math.max(id, parse(Store.str(o, "order_id")));
            for (JsonElement s : o.has("sub_info") ? o.getAsJsonArray("sub_info") : new JsonArray()) {
                id = Math.max(id, parse(Store.str(s.getAsJsonObject(), "order_id")));
            }
        }
        String parentSn = day + String.format(Locale.US, "%06d", ++id);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(id));
        order.addProperty("order_sn", parentSn);
        order.addProperty("user_id", uid);
        order.addProperty("order_status", 0);
        order.addProperty("order_amount", Store.money(c.all));
        order.addProperty("add_time", now);
        order.addProperty("pay_deadline", now + PAY_SECONDS);
        order.addProperty("pay_time", "0");
        order.addProperty("order_pay", r.p("order_pay", "1"));
        order.addProperty("pay_name", "");
        order.addProperty("shipping_id", String.valueOf(c.shipId));
        order.addProperty("shipping_name", c.shipId == 1 ? "快递" : "自提");
        order.addProperty("consignee", Store.str(u, "name"));
        order.addProperty("mobile", Store.str(address, "mobile_phone"));
        order.addProperty("ship_area", area(address));
        order.addProperty("address", Store.str(address, "address"));
        order.addProperty("address_id", Store.str(address, "address_id"));
        order.addProperty("goods_amount", Store.money(c.goods));
        order.addProperty("tax", Store.money(c.tax));
        order.addProperty("shipping_fee", Store.money(c.shipping));
        order.addProperty("activity_money", Store.money(c.act));
        order.addProperty("coupon_money", Store.money(c.coupons));
        order.addProperty("dou_money", Store.money(c.beans));
        order.addProperty("cpns_id", c.coupon == null ? "" : Store.str(c.coupon, "cpns_id"));
        order.addProperty("use_bean", c.beans > 0 ? 1 : 0);
        JsonArray subs = new JsonArray();
        long payable = c.all + c.beans + c.coupons, couponLeft = c.coupons, beansLeft = c.beans;
        for (int i = 0; i < c.subs.size(); i++) {
            JsonObject w = c.subs.get(i);
            long own = w.get("goods").getAsLong() + w.get("tax").getAsLong() + w.get("shipping").getAsLong() - w.get("act").getAsLong();
            boolean last = i == c.subs.size() - 1;
            long cou = last ? couponLeft : payable == 0 ? 0 : c.coupons * own / payable;
            long dou = last ? beansLeft : payable == 0 ? 0 : c.beans * own / payable;
            couponLeft -= cou;
            beansLeft -= dou;
            JsonObject sub = new JsonObject();
            sub.addProperty("order_id", String.valueOf(++id));
            sub.addProperty("order_sn", day + String.format(Locale.US, "%06d", id));
            sub.addProperty("parent_order_sn", parentSn);
            sub.addProperty("order_status", 0);
            sub.addProperty("order_amount", Store.money(own - cou - dou));
            sub.addProperty("wms_id", Store.str(w, "wms_id"));
            sub.addProperty("wms_name", Store.str(w, "wms_name"));
            sub.addProperty("goods_amount", Store.money(w.get("goods").getAsLong()));
            sub.addProperty("tax", Store.money(w.get("tax").getAsLong()));
            sub.addProperty("shipping_fee", Store.money(w.get("shipping").getAsLong()));
            sub.addProperty("activity_money", Store.money(w.get("act").getAsLong()));
            sub.addProperty("coupon_money", Store.money(cou));
            sub.addProperty("dou_money", Store.money(dou));
            sub.add("order_goods", w.get("order_goods"));
            subs.add(sub);
        }
        order.add("sub_info", subs);
        Store.table("orders").add(order);

        if (c.coupon != null) {
            c.coupon.addProperty("status", "1");
            c.coupon.addProperty("order_sn", parentSn);
        }
        u.addProperty("bean", String.valueOf(parse(Store.str(u, "bean")) - c.beans * BEANS_PER_YUAN / 100));
        Store.table("cart").removeAll(c.lines);

        JsonObject sn = new JsonObject();
        sn.addProperty("parent_order_sn", parentSn);
        JsonObject data = new JsonObject();
        data.add("order_list", sn);
        data.addProperty("order_amount", Store.money(c.all));
        data.addProperty("last_time", PAY_SECONDS);
        return Reply.ok(data);
    }

    /**
     * The user's order (parent or sub sn) that may still be paid: unpaid, before its deadline, with
     * every goods on sale and in stock. Returns the parent order row.
     */
    private static JsonObject unpaid(JsonObject u, String sn) {
        JsonObject order = null, part = null;
        for (JsonObject o : Store.where("orders", "user_id", Store.str(u, "user_id"))) {
            if (sn.equals(Store.str(o, "order_sn"))) {
                order = part = o;
            }
            for (JsonElement s : o.has("sub_info") ? o.getAsJsonArray("sub_info") : new JsonArray()) {
                if (sn.equals(Store.str(s.getAsJsonObject(), "order_sn"))) {
                    order = o;
                    part = s.getAsJsonObject();
                }
            }
        }
        if (order == null) {
            throw new Fail("订单不存在");
        }
        if (parse(Store.str(part, "order_status")) != 0) {
            throw new Fail("订单已支付或已取消");
        }
        long now = System.currentTimeMillis() / 1000;
        String deadline = Store.str(order, "pay_deadline");
        if (deadline.startsWith("now")) {
            // a seeded order's time (see OrderApi): seconds from its first read
            order.addProperty("pay_deadline", now + Long.parseLong(deadline.substring(3)));
        }
        if (now > order.get("pay_deadline").getAsLong()) {
            throw new Fail("订单已超过支付时间");
        }
        for (JsonElement s : order.getAsJsonArray("sub_info")) {
            if (part != order && part != s) {
                continue;
            }
            for (JsonElement e : s.getAsJsonObject().getAsJsonArray("order_goods")) {
                JsonObject og = e.getAsJsonObject();
                JsonObject g = Store.find("goods", "goods_id", Store.str(og, "goods_id"));
                String spec = Store.str(og, "product_id").equals(Store.str(og, "goods_id")) ? "" : Store.str(og, "product_id");
                if (g == null || !"1".equals(Store.str(g, "is_on_sale"))
                        || GoodsApi.stock(g, spec) < parse(Store.str(og, "goods_number"))) {
                    throw new Fail("【" + Store.str(og, "goods_name") + "】库存不足，无法支付");
                }
            }
        }
        return order;
    }

    /**
     * The parameters the pay SDKs are started with, for pay "1" Alipay or "2" WeChat (its package value
     * under packageField, the name the caller's reply uses); the sign is an MD5 over the other values.
     * Also StartApi's create_pay_param.
     */
    static JsonObject payParam(String pay, String sn, String subject, String amount, String packageField) throws Exception {
        JsonObject p = new JsonObject();
        if ("1".equals(pay)) {
            String info = "out_trade_no=\"" + sn + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount
                    + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            p.addProperty("alipay_param", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"");
        } else if ("2".equals(pay)) {
            String nonce = ShopServer.random(), time = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepayid is made locally from an MD5 of the order sn and the nonce, and the sign
            // takes no merchant key; WeChat Pay instead issues the prepay_id from its
            // unified-order call and signs with the merchant's key.
            String prepay = "wx" + md5(sn + nonce).substring(0, 24);
            p.addProperty("appid", "wxshopapp");
            p.addProperty("partnerid", "1000000001");
            p.addProperty("prepayid", prepay);
            p.addProperty(packageField, "Sign=WXPay");
            p.addProperty("noncestr", nonce);
            p.addProperty("timestamp", time);
            p.addProperty("sign", md5("appid=wxshopapp&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1000000001&prepayid="
                    + prepay + "&timestamp=" + time).toUpperCase(Locale.US));
        } else {
            throw new Fail("请选择支付方式");
        }
        return p;
    }

    /**
     * The text of the bank's 一网通 pay page for the ticket's order_sn. The bank is a billing service
     * that is not rebuilt: this stand-in never pays, it shows the order and that it is unpaid.
     */
    static String cmbPage(Req r) {
        try {
            JsonObject order = unpaid(r.needUser(), r.p("order_sn", ""));
            return "订单号：" + Store.str(order, "order_sn") + "，应付金额：￥" + Store.str(order, "order_amount") + "。订单未支付";
        } catch (Fail f) {
            return Store.str(f.reply, "info");
        }
    }

    // ---- coupons ----------------------------------------------------------------------------------

    /** type 1 unused and in date, 2 unused and past end_time, 3 used; all of them on page 1. */
    private static JsonObject coupons(String uid, int type) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int[] count = new int[4];
        JsonArray list = new JsonArray();
        for (JsonObject k : Store.where("coupons", "user_id", uid)) {
            int t = "1".equals(Store.str(k, "status")) ? 3 : today.compareTo(Store.str(k, "end_time")) > 0 ? 2 : 1;
            count[t]++;
            if (t == type) {
                JsonObject o = couponJson(k);
                o.remove("is_default");
                o.addProperty("href", Store.str(k, "href"));
                list.add(o);
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("notuse", count[1]);
        counts.addProperty("expire", count[2]);
        counts.addProperty("used", count[3]);
        JsonObject data = new JsonObject();
        data.add("count_list", counts);
        data.add("list", list);
        return Reply.ok(data);
    }

    // ---- numbers ----------------------------------------------------------------------------------

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** goods_weight is in kg; the app shows grams. */
    private static long grams(JsonObject g) {
        return Math.round(Store.cents(Store.str(g, "goods_weight")) * 10);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
