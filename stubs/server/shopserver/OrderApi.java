/*
 * Registers the order and after-sale handlers; they first resolve the user through uid(r), which
 * also normalises every order row. That normalisation turns "now±N" times into epoch seconds and
 * closes unpaid orders past their deadline. find resolves a parent or sub sn, or an id, into a
 * Part: the parent row plus the sub-orders it covers. backMoney, backGoods and open work out from
 * that Part whether a refund or return is allowed, and they feed the list, the detail and apply.
 * The handlers change rows in place: order_status, the commented flags, the returns rows with
 * their progress steps, and the cart lines that buy_again adds.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shop server stand-in, area orders: order list and detail, status changes, logistics, comments,
 * after-sales. Tables (seed stubs/data/seed/orders.json: the history of user 1):
 * <pre>
 * orders   one row per parent order, made by CartApi's submit_order_new (its row shape is documented
 *          there) or seeded: {order_id, order_sn, user_id, order_status, add_time, pay_deadline,
 *          pay_time ("0" unpaid; else epoch s), pay_name, shipping_name, consignee, mobile, ship_area,
 *          address, goods_amount, tax, shipping_fee, activity_money, coupon_money, dou_money,
 *          order_amount, sub_info [{order_id, order_sn, parent_order_sn, order_status, order_amount,
 *          wms_id, wms_name, goods_amount, tax, shipping_fee, ..., order_goods [{goods_id, product_id,
 *          goods_name, goods_thumb, goods_number, goods_price, goods_spec, virtual_name, is_lack,
 *          commented 1 once reviewed}], logis [{tracking_name, tracking_nb, tracking_list [{time,
 *          track_info}] newest first}] (parcels, from shipping on), can_edit, show_warnimg,
 *          warnimg_title, show_edit_link}]}.
 *          Times in the seed may be written "now-600" / "now+1200": seconds from the first read.
 * returns  after-sale requests: {id, return_no, user_id, order_no (the sn applied for), return_type
 *          "1" refund / "2" return, return_type_zh, status (-1 withdrawn, 0 waiting, 1 approved: send
 *          the goods back, 2 sent back), status_zh, refund_reason, description, time, confirm_time,
 *          remark1, back_money, goods_list [{goods_id, goods_name, goods_thumb, goods_num, goods_price,
 *          spec, virtual_name}], show_cancle, show_logis (0 none, 1 fill in, 2 change), need_logis_img,
 *          logistics_com, logistics_no, logistics_money, img_logistics, progress [{title, time, imfo}]}
 * return_setting  one row: where returns go {back_user, back_phone, back_address, logis_company [..]}
 * </pre>
 * Status codes as the app reads them: 0 unpaid, 1 paid (to ship), 2 shipped, 3 received, 4 cancelled,
 * 5 closed (unpaid past its deadline), 6 done (every goods reviewed). A parent's status follows payment
 * (0, 1, 4, 5); its sub-orders move on their own from 1. order_detail, logis_info, cancel_order,
 * confirm_order and the after-sale requests take a parent or a sub sn; buy_again a parent or a sub id.
 * Cancel only from 0; confirm only from 2; refund only from 1 within 30 minutes of payment; return from
 * 3; one open after-sale request per order. Reviews go to GoodsApi's "comments" table. The address
 * (edit_order_address, its _do; a parent or a sub id) is the parent's, for all its sub-orders: it changes
 * while the order is unpaid, or paid, unsent and within the refund time (the list's can_edit).
 */
public class OrderApi {

    static final int PAGE_SIZE = 5;
    static final int REFUND_SECONDS = 30 * 60;

    static void register(ShopServer s) {
        s.on("orders", "order_list", r -> {
            String uid = uid(r);
            String status = r.p("status", "");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : Store.where("orders", "user_id", uid)) {
                JsonObject d = listed(o, status);
                if (d != null) {
                    all.add(d);
                }
            }
            all.sort((a, b) -> Long.compare(time(b, "add_time"), time(a, "add_time")));
            return Reply.ok(Store.page(all, r.i("page", 1), PAGE_SIZE));
        });
        s.on("orders", "order_detail", r -> Reply.ok(detail(part(uid(r), r.p("order_sn", "")))));
        s.on("order", "cancel_order", r -> {
            Part p = part(uid(r), r.p("order_sn", ""));
            if (status(p.order) != 0) {
                throw new Fail("订单当前状态不能取消");
            }
            setStatus(p.order, 4);
            return Reply.of(1, "订单已取消", null);
        });
        s.on("orders", "confirm_order", r -> {
            Part p = part(uid(r), r.p("order_sn", ""));
            int n = 0;
            for (JsonObject sub : p.subs) {
                if (status(sub) == 2) {
                    sub.addProperty("order_status", 3);
                    n++;
                }
            }
            if (n == 0) {
                throw new Fail("订单未发货，不能确认收货");
            }
            return Reply.of(1, "已确认收货", null);
        });
        s.on("orders", "buy_again", r -> buyAgain(uid(r), r.p("order_id", "")));
        s.on("orders", "edit_order_address", r -> {
            String uid = uid(r);
            Part p = find(uid, "order_id", r.p("order_id", ""));
            JsonObject d = Store.pick(p.order, "consignee", "mobile", "address");
            String[] region = Store.str(p.order, "ship_area").split(" ", -1);
            d.addProperty("order_id", r.p("order_id"));
            d.addProperty("province", region[0]);
            d.addProperty("city", region[1]);
            d.addProperty("area", region[2]);
            JsonArray list = new JsonArray();
            for (JsonObject a : Store.where("addresses", "user_id", uid)) {
                JsonObject x = Store.pick(a, "consignee", "province", "city", "area", "address");
                x.addProperty("mobile", Store.str(a, "mobile_phone"));
                x.addProperty("all_address", AccountApi.region(a) + " " + Store.str(a, "address"));
                list.add(x);
            }
            d.add("list", list);
            return Reply.ok(d);
        });
        s.on("orders", "edit_order_address_do", r -> {
            Part p = find(uid(r), "order_id", r.p("order_id", ""));
            // as the list offers 修改地址: an unpaid order, or a paid one as long as it could be refunded
            if (status(p.order) != 0 && backMoney(p) != 1) {
                throw new Fail("订单当前状态不能修改地址");
            }
            String[] place = AccountApi.place(r);
            p.order.addProperty("ship_area", place[0] + " " + place[1] + " " + place[2]);
            p.order.addProperty("address", place[3]);
            p.order.addProperty("mobile", AccountApi.mobile(r.p("mobile", "")));
            return Reply.of(1, "地址已修改", null);
        });
        s.on("order", "logis_info", r -> {
            Part p = part(uid(r), r.p("order_sn", ""));
            JsonArray list = new JsonArray();
            for (JsonObject sub : p.subs) {
                for (JsonElement parcel : arr(sub, "logis")) {
                    list.add(parcel);
                }
            }
            if (list.size() == 0) {
                throw new Fail("暂无物流信息");
            }
            JsonObject d = list.get(0).getAsJsonObject().deepCopy();
            d.add("list", list);
            return Reply.ok(d);
        });
        s.on("user", "comment_list", r -> {
            String uid = uid(r);
            String sn = r.p("order_sn", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : sorted(uid)) {
                for (JsonElement e : arr(o, "sub_info")) {
                    JsonObject sub = e.getAsJsonObject();
                    boolean asked = sn.isEmpty() || sn.equals(Store.str(sub, "order_sn")) || sn.equals(Store.str(o, "order_sn"));
                    if (!asked || status(sub) != 3) {
                        continue;
                    }
                    for (JsonElement g : arr(sub, "order_goods")) {
                        JsonObject og = g.getAsJsonObject();
                        if (!"1".equals(Store.str(og, "commented"))) {
                            JsonObject row = Store.pick(og, "goods_id", "goods_name", "goods_thumb", "product_id", "virtual_name");
                            row.addProperty("goods_id", Integer.parseInt(Store.str(og, "goods_id")));
                            row.addProperty("order_sn", Store.str(sub, "order_sn"));
                            rows.add(row);
                        }
                    }
                }
            }
            return Reply.ok(Store.page(rows, r.i("page", 1), Math.max(1, r.i("size", 10))));
        });
        s.on("goods", "add_goods_comment", r -> comment(s, r));
        s.on("orders", "account_refunds_do", r -> apply(s, r, "1"));
        s.on("orders", "account_refund_do", r -> apply(s, r, "2"));
        s.on("orders", "return_list", r -> {
            String uid = uid(r);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject ret : Store.where("returns", "user_id", uid)) {
                if (Store.num(ret, "status") >= 0) {
                    mine.add(0, ret);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(mine, r.i("page", 1), PAGE_SIZE)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.remove("progress");
                list.add(row);
            }
            JsonObject d = setting();
            d.add("list", list);
            return Reply.ok(d);
        });
        s.on("orders", "cancel_refund", r -> {
            JsonObject ret = request(uid(r), r.p("return_info_id", ""));
            if (Store.num(ret, "show_cancle") != 1) {
                throw new Fail("该申请已处理，不能取消");
            }
            ret.addProperty("status", -1);
            ret.addProperty("status_zh", "已取消");
            ret.addProperty("show_cancle", 0);
            return Reply.of(1, "申请已取消", null);
        });
        s.on("orders", "update_refund", r -> {
            JsonObject ret = request(uid(r), r.p("return_info_id", ""));
            if (Store.num(ret, "show_logis") == 0) {
                throw new Fail("该申请当前不需要填写物流");
            }
            if (r.p("logistics_com", "").isEmpty() || r.p("logistics_no", "").isEmpty()) {
                throw new Fail("请填写物流公司和物流单号");
            }
            List<Req.Part> img = r.files("img_logistics");
            if (!img.isEmpty()) {
                ret.addProperty("img_logistics", s.img("logis-" + Store.str(ret, "id") + "-" + Store.now()));
            } else if (Store.num(ret, "need_logis_img") == 1 && Store.str(ret, "img_logistics").isEmpty()) {
                throw new Fail("请上传物流截图");
            }
            ret.addProperty("logistics_com", r.p("logistics_com"));
            ret.addProperty("logistics_no", r.p("logistics_no"));
            ret.addProperty("logistics_money", r.p("logistics_money", "0.00"));
            ret.addProperty("status", 2);
            ret.addProperty("status_zh", "商品已寄回，等待商家收货");
            ret.addProperty("show_cancle", 0);
            ret.addProperty("show_logis", 2);
            step(ret, "您已寄回商品：" + r.p("logistics_com") + " " + r.p("logistics_no"));
            return Reply.of(1, "提交成功", null);
        });
        s.on("orders", "show_return_status", r -> {
            JsonObject ret = request(uid(r), r.p("return_info_id", ""));
            JsonObject row = Store.pick(ret, "refund_reason", "create_time", "confirm_time", "remark1", "status_zh",
                    "logistics_com", "logistics_no", "logistics_money", "img_logistics");
            row.addProperty("create_time", Store.str(ret, "time"));
            row.addProperty("status", (int) Store.num(ret, "status"));
            row.addProperty("show_logis", (int) Store.num(ret, "show_logis"));
            JsonObject d = setting();
            d.add("row", row);
            d.add("list", arr(ret, "progress"));
            return Reply.ok(d);
        });
    }

    // ---- orders -----------------------------------------------------------------------------------

    /** An order as the app names it: the parent row and the sub-orders the sn covers. */
    static class Part {
        JsonObject order;
        List<JsonObject> subs = new ArrayList<>();
        boolean parent;
    }

    private static String uid(Req r) {
        String uid = Store.str(r.needUser(), "user_id");
        for (JsonObject o : Store.table("orders")) {
            fix(o);
        }
        return uid;
    }

    /** Seed times "now±N" become epoch seconds; an unpaid order past its deadline is closed. */
    private static void fix(JsonObject o) {
        long now = Store.now();
        for (String f : new String[]{"add_time", "pay_deadline", "pay_time"}) {
            String v = Store.str(o, f);
            if (v.startsWith("now")) {
                long t = now + Long.parseLong(v.substring(3));
                if ("pay_time".equals(f)) {
                    o.addProperty(f, String.valueOf(t));
                } else {
                    o.addProperty(f, t);
                }
            }
        }
        if (status(o) == 0 && now > time(o, "pay_deadline")) {
            setStatus(o, 5);
        }
    }

    private static List<JsonObject> sorted(String uid) {
        List<JsonObject> l = Store.where("orders", "user_id", uid);
        l.sort((a, b) -> Long.compare(time(b, "add_time"), time(a, "add_time")));
        return l;
    }

    /** The user's order named by a parent or sub sn (or, with byId, order_id). */
    private static Part find(String uid, String field, String value) {
        for (JsonObject o : Store.where("orders", "user_id", uid)) {
            Part p = new Part();
            p.order = o;
            if (value.equals(Store.str(o, field))) {
                p.parent = true;
                for (JsonElement e : arr(o, "sub_info")) {
                    p.subs.add(e.getAsJsonObject());
                }
                return p;
            }
            for (JsonElement e : arr(o, "sub_info")) {
                if (value.equals(Store.str(e.getAsJsonObject(), field))) {
                    p.subs.add(e.getAsJsonObject());
                    return p;
                }
            }
        }
        throw new Fail("订单不存在");
    }

    private static Part part(String uid, String sn) {
        return find(uid, "order_sn", sn);
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("order_status", status);
        for (JsonElement e : arr(order, "sub_info")) {
            e.getAsJsonObject().addProperty("order_status", status);
        }
    }

    /** A list entry (Order_ListBean.Data), or null when the status filter leaves none of it. */
    private static JsonObject listed(JsonObject o, String filter) {
        boolean bySub = "1".equals(filter) || "2".equals(filter);
        if ("0".equals(filter) && status(o) != 0) {
            return null;
        }
        JsonObject d = Store.pick(o, "order_id", "order_sn", "order_amount", "add_time");
        d.addProperty("order_status", status(o));
        Part whole = new Part();
        whole.order = o;
        whole.parent = true;
        JsonArray subs = new JsonArray();
        for (JsonElement e : arr(o, "sub_info")) {
            JsonObject sub = e.getAsJsonObject();
            whole.subs.add(sub);
            if (bySub && !filter.equals(String.valueOf(status(sub)))) {
                continue;
            }
            Part one = new Part();
            one.order = o;
            one.subs.add(sub);
            JsonObject x = Store.pick(sub, "order_id", "order_sn", "order_amount", "warnimg_title");
            x.addProperty("order_status", status(sub));
            x.addProperty("pay_time", Store.str(o, "pay_time"));
            x.addProperty("no_comment_count", uncommented(one));
            x.addProperty("can_edit", backMoney(one));
            x.addProperty("can_back_goods", backGoods(one));
            x.addProperty("show_warnimg", (int) Store.num(sub, "show_warnimg"));
            x.addProperty("show_edit_link", (int) Store.num(sub, "show_edit_link"));
            JsonObject last = new JsonObject();
            JsonArray parcels = arr(sub, "logis");
            boolean shown = status(sub) >= 2 && parcels.size() > 0;
            last.addProperty("show_logis", shown ? "1" : "0");
            if (shown) {
                JsonObject ev = parcels.get(0).getAsJsonObject().getAsJsonArray("tracking_list").get(0).getAsJsonObject();
                last.addProperty("track_info", Store.str(ev, "track_info"));
                last.addProperty("time", Store.str(ev, "time"));
            }
            x.add("last_logis", last);
            x.add("order_goods", arr(sub, "order_goods"));
            subs.add(x);
        }
        if (subs.size() == 0) {
            return null;
        }
        d.addProperty("can_back_money", backMoney(whole));
        d.add("sub_info", subs);
        return d;
    }

    /** Order_DetailBean.Data of a parent (all its goods, its amounts) or of one sub-order. */
    private static JsonObject detail(Part p) {
        JsonObject o = p.order;
        JsonObject src = p.parent ? o : p.subs.get(0);
        JsonObject d = Store.pick(o, "pay_time", "consignee", "mobile", "ship_area", "address", "pay_name", "shipping_name");
        for (String f : new String[]{"order_id", "order_sn", "goods_amount", "tax", "shipping_fee", "order_amount",
                "dou_money", "coupon_money", "activity_money"}) {
            d.addProperty(f, Store.str(src, f).isEmpty() ? "0.00" : Store.str(src, f));
        }
        d.addProperty("order_id", Store.str(src, "order_id"));
        d.addProperty("order_no", Store.str(src, "order_sn"));
        d.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time(o, "add_time") * 1000)));
        d.addProperty("order_status", status(src));
        d.addProperty("last_time", status(o) == 0 ? Math.max(0, time(o, "pay_deadline") - Store.now()) : 0);
        d.addProperty("back_money", backMoney(p));
        d.addProperty("back_goods", backGoods(p));
        JsonObject ret = open(uid(o), p);
        d.addProperty("return_status", ret == null ? 0 : (int) Store.num(ret, "status") + 1);
        d.addProperty("return_info_id", ret == null ? "" : Store.str(ret, "id"));
        d.addProperty("return_type", ret == null ? "" : Store.str(ret, "return_type"));
        if (ret != null) {
            d.addProperty("order_no", Store.str(ret, "order_no"));
        }
        d.addProperty("no_comment_count", uncommented(p));
        JsonArray goods = new JsonArray();
        for (JsonObject sub : p.subs) {
            for (JsonElement g : arr(sub, "order_goods")) {
                JsonObject og = g.getAsJsonObject().deepCopy();
                og.addProperty("goods_id", Integer.parseInt(Store.str(og, "goods_id")));
                goods.add(og);
            }
        }
        d.add("goods_info", goods);
        return d;
    }

    private static int uncommented(Part p) {
        int n = 0;
        for (JsonObject sub : p.subs) {
            if (status(sub) == 3) {
                for (JsonElement g : arr(sub, "order_goods")) {
                    n += "1".equals(Store.str(g.getAsJsonObject(), "commented")) ? 0 : 1;
                }
            }
        }
        return n;
    }

    private static boolean inRefundTime(JsonObject o) {
        long paid = time(o, "pay_time");
        return paid > 0 && Store.now() < paid + REFUND_SECONDS;
    }

    /** 1 when the whole of p is paid, not shipped, within 30 minutes of payment, with no open request. */
    private static int backMoney(Part p) {
        for (JsonObject sub : p.subs) {
            if (status(sub) != 1) {
                return 0;
            }
        }
        return inRefundTime(p.order) && open(uid(p.order), p) == null ? 1 : 0;
    }

    /** 1 when every sub-order of p is received and none has an open request. */
    private static int backGoods(Part p) {
        for (JsonObject sub : p.subs) {
            if (status(sub) != 3) {
                return 0;
            }
        }
        return open(uid(p.order), p) == null ? 1 : 0;
    }

    /** The open (not withdrawn) after-sale request on the parent or any sub-order of p. */
    private static JsonObject open(String uid, Part p) {
        for (JsonObject ret : Store.where("returns", "user_id", uid)) {
            if (Store.num(ret, "status") < 0) {
                continue;
            }
            String sn = Store.str(ret, "order_no");
            if (sn.equals(Store.str(p.order, "order_sn"))) {
                return ret;
            }
            for (JsonObject sub : p.subs) {
                if (sn.equals(Store.str(sub, "order_sn"))) {
                    return ret;
                }
            }
            // a request on one sub-order of a parent asked for as a whole
            if (p.parent) {
                for (JsonElement e : arr(p.order, "sub_info")) {
                    if (sn.equals(Store.str(e.getAsJsonObject(), "order_sn"))) {
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject buyAgain(String uid, String orderId) {
        Part p = find(uid, "order_id", orderId);
        int added = 0, skipped = 0;
        for (JsonObject sub : p.subs) {
            for (JsonElement e : arr(sub, "order_goods")) {
                JsonObject og = e.getAsJsonObject();
                JsonObject g = Store.find("goods", "goods_id", Store.str(og, "goods_id"));
                String spec = Store.str(og, "product_id").equals(Store.str(og, "goods_id")) ? "" : Store.str(og, "product_id");
                if (g == null || !"1".equals(Store.str(g, "is_on_sale")) || Store.num(g, "goods_number") <= 0) {
                    skipped++;
                    continue;
                }
                JsonObject line = null;
                for (JsonObject c : Store.where("cart", "user_id", uid)) {
                    if (Store.str(c, "goods_id").equals(Store.str(g, "goods_id")) && Store.str(c, "spec").equals(spec)) {
                        line = c;
                    }
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("user_id", uid);
                    line.addProperty("rec_id", Store.nextId("cart", "rec_id"));
                    line.addProperty("goods_id", Store.str(g, "goods_id"));
                    line.addProperty("spec", spec);
                    line.addProperty("goods_number", "0");
                    Store.table("cart").add(line);
                }
                line.addProperty("goods_number", String.valueOf((int) Store.num(line, "goods_number") + (int) Store.num(og, "goods_number")));
                line.addProperty("is_checked", "1");
                added++;
            }
        }
        if (added == 0) {
            throw new Fail("订单中的商品已下架或无货");
        }
        JsonObject d = new JsonObject();
        d.addProperty("has_goods_not_sale", skipped > 0 ? 1 : 0);
        d.addProperty("info", skipped > 0 ? "部分商品已下架或无货，其余商品已加入购物车" : "");
        return Reply.of(1, "已加入购物车", d);
    }

    // ---- comments ---------------------------------------------------------------------------------

    private static JsonObject comment(ShopServer s, Req r) {
        String uid = uid(r);
        Part p = part(uid, r.p("order_sn", ""));
        String goodsId = r.p("goods_id", "");
        String productId = r.p("product_id", "");
        if (r.p("content", "").trim().isEmpty()) {
            throw new Fail("评价内容不能为空");
        }
        int point = r.i("point", 5);
        if (point < 1 || point > 5) {
            throw new Fail("评分应为1到5星");
        }
        for (JsonObject sub : p.subs) {
            for (JsonElement e : arr(sub, "order_goods")) {
                JsonObject og = e.getAsJsonObject();
                boolean same = goodsId.equals(Store.str(og, "goods_id"))
                        && (productId.isEmpty() || productId.equals(Store.str(og, "product_id")));
                if (!same || "1".equals(Store.str(og, "commented"))) {
                    continue;
                }
                if (status(sub) != 3) {
                    throw new Fail("确认收货后才能评价");
                }
                JsonObject c = new JsonObject();
                String id = Store.nextId("comments", "comment_id");
                c.addProperty("comment_id", id);
                c.addProperty("goods_id", goodsId);
                c.addProperty("user_id", uid);
                c.addProperty("content", r.p("content").trim());
                c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
                c.addProperty("comment_rank", String.valueOf(point));
                c.addProperty("order_sn", Store.str(sub, "order_sn"));
                JsonArray imgs = new JsonArray();
                List<Req.Part> files = r.files("img_url");
                for (int i = 0; i < files.size(); i++) {
                    JsonObject img = new JsonObject();
                    img.addProperty("img_url", s.img("comment-" + id + "-" + i));
                    img.addProperty("img_thumb_url", s.img("comment-" + id + "-" + i));
                    imgs.add(img);
                }
                c.add("comment_img", imgs);
                c.add("reply", new JsonArray());
                Store.table("comments").add(c);
                og.addProperty("commented", "1");
                Part one = new Part();
                one.subs.add(sub);
                if (uncommented(one) == 0) {
                    sub.addProperty("order_status", 6);
                }
                return Reply.of(1, "评价成功", null);
            }
        }
        throw new Fail("该商品已评价或不在此订单中");
    }

    // ---- after-sales ------------------------------------------------------------------------------

    /** account_refunds_do (type "1": refund of a paid, unsent order) and account_refund_do ("2": return). */
    private static JsonObject apply(ShopServer s, Req r, String type) {
        String uid = uid(r);
        Part p = part(uid, r.p("order_no", ""));
        if (r.p("refund_reason", "").isEmpty()) {
            throw new Fail("请选择原因");
        }
        if (open(uid, p) != null) {
            throw new Fail("该订单已有售后申请");
        }
        List<JsonObject> goods = new ArrayList<>();
        if ("1".equals(type)) {
            if (backMoney(p) != 1) {
                throw new Fail("付款已超过30分钟或订单已发货，无法申请退款");
            }
            for (JsonObject sub : p.subs) {
                for (JsonElement e : arr(sub, "order_goods")) {
                    goods.add(e.getAsJsonObject());
                }
            }
        } else {
            if (backGoods(p) != 1) {
                throw new Fail("确认收货后才能申请退货");
            }
            JsonElement list = r.json("goods_list");
            for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
                JsonObject want = e.getAsJsonObject();
                JsonObject og = null;
                for (JsonObject sub : p.subs) {
                    for (JsonElement g : arr(sub, "order_goods")) {
                        if (Store.str(g.getAsJsonObject(), "goods_id").equals(Store.str(want, "goods_id"))) {
                            og = g.getAsJsonObject().deepCopy();
                        }
                    }
                }
                int n = (int) Store.num(want, "num");
                if (og == null || n < 1 || n > Store.num(og, "goods_number")) {
                    throw new Fail("退货商品有误");
                }
                og.addProperty("goods_number", String.valueOf(n));
                goods.add(og);
            }
            if (goods.isEmpty()) {
                throw new Fail("请选择退货商品");
            }
        }
        JsonObject ret = new JsonObject();
        String id = Store.nextId("returns", "id");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        ret.addProperty("id", id);
        ret.addProperty("return_no", "TH" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", Integer.parseInt(id)));
        ret.addProperty("user_id", uid);
        ret.addProperty("order_no", r.p("order_no"));
        ret.addProperty("return_type", type);
        ret.addProperty("return_type_zh", "1".equals(type) ? "仅退款" : "退货退款");
        ret.addProperty("status", 0);
        ret.addProperty("status_zh", "待审核");
        ret.addProperty("refund_reason", r.p("refund_reason"));
        ret.addProperty("description", r.p("description", ""));
        ret.addProperty("time", time);
        long cents = 0;
        JsonArray list = new JsonArray();
        for (JsonObject og : goods) {
            cents += Store.cents(Store.str(og, "goods_price")) * (long) Store.num(og, "goods_number");
            JsonObject g = Store.pick(og, "goods_id", "goods_name", "goods_thumb", "goods_price", "virtual_name");
            g.addProperty("goods_num", Store.str(og, "goods_number"));
            g.addProperty("spec", Store.str(og, "goods_spec"));
            list.add(g);
        }
        // a refund gives back what was paid; a return the goods' price
        String money = "1".equals(type) ? Store.str(p.parent ? p.order : p.subs.get(0), "order_amount")
                : Store.money(cents);
        ret.addProperty("back_money", money);
        ret.add("goods_list", list);
        ret.addProperty("show_cancle", 1);
        ret.addProperty("show_logis", 0);
        ret.addProperty("need_logis_img", "2".equals(type) ? 1 : 0);
        for (String f : new String[]{"logistics_com", "logistics_no", "logistics_money", "img_logistics", "confirm_time", "remark1"}) {
            ret.addProperty(f, "");
        }
        ret.add("progress", new JsonArray());
        step(ret, "1".equals(type) ? "您的退款申请已提交，等待商家审核" : "您的退货申请已提交，等待商家审核");
        Store.table("returns").add(ret);
        JsonObject d = new JsonObject();
        d.addProperty("return_no", Store.str(ret, "return_no"));
        d.addProperty("create_time", time);
        d.addProperty("return_type", Store.str(ret, "return_type_zh"));
        d.addProperty("back_money", "￥" + money);
        d.addProperty("return_info", "待审核");
        return Reply.ok(d);
    }

    private static JsonObject request(String uid, String id) {
        JsonObject ret = Store.find("returns", "id", id);
        if (ret == null || !uid.equals(Store.str(ret, "user_id")) || Store.num(ret, "status") < 0) {
            throw new Fail("售后申请不存在");
        }
        return ret;
    }

    private static void step(JsonObject ret, String title) {
        JsonObject st = new JsonObject();
        st.addProperty("title", title);
        st.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        st.addProperty("imfo", "");
        ret.getAsJsonArray("progress").add(st);
    }

    private static JsonObject setting() {
        JsonObject d = Store.pick(Store.table("return_setting").get(0), "back_address", "back_user", "back_phone");
        d.add("logis_company", Store.table("return_setting").get(0).get("logis_company"));
        return d;
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private static String uid(JsonObject order) {
        return Store.str(order, "user_id");
    }

    private static int status(JsonObject row) {
        return (int) Store.num(row, "order_status");
    }

    private static long time(JsonObject row, String f) {
        return (long) Store.num(row, f);
    }

    private static JsonArray arr(JsonObject row, String f) {
        return row.has(f) && row.get(f).isJsonArray() ? row.getAsJsonArray(f) : new JsonArray();
    }
}
