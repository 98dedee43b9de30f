/*
 * Registers the home-area handlers on ShopServer; each one reads rows from Store tables and builds
 * a Gson JSON reply. Flash-sale slots are sorted by a start time built from today's date and
 * start_h_m in the system zone, and end hours × 3600 seconds later. current() returns the first
 * slot that has not ended, and its status is measured against Store.now(). The brand list keeps
 * brands that have on-sale goods, ranks them by summed zt_sales and keeps the top three.
 * brand_collect toggles a favourite row, adding it when absent and removing it when present.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Shop server stand-in, area home: the home tabs and page, recommendations, flash sales, category
 * pages and brands. Over the base seed (goods, categories, brands) and stubs/data/seed/home.json:
 * <pre>
 *   home_nav {title, type, ext, sort_order}: the home tabs (type 3 = a category page, its title the
 *            category's name when empty)
 *   home_ads {position: top | three | flash | cat, cat_id, type, title, img, url, ext, share_title,
 *            share_img, sort_order}: banners (type 4 ads get the brand_name of brand ext)
 *   home_nav_list {type, title, img, url, ext, share_title, share_img}: the category grid
 *   news {title, url, type}        home_activity {id, title, img, url, share_title, share_img}: topics
 *   promote_slots {promote_id, start_h_m "HH:mm", hours}: the daily flash-sale slots
 *   promote_goods {promote_id, goods_id, promote_price, num, sold}: goods of a slot and their stock
 *   virtual_goods {goods_id, virtual_name, num, sold}: gift packages
 *   brand_collect {user_id, brand_id}: brand favourites
 *   (AccountApi's messages give the unread count, total_num)
 * </pre>
 */
public class HomeApi {

    static void register(ShopServer s) {
        s.on("yhz_home", "top_nav", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject n : sorted("home_nav")) {
                JsonObject o = Store.pick(n, "title", "type", "ext");
                JsonObject cat = Store.find("categories", "cat_id", Store.str(n, "ext"));
                if ("3".equals(Store.str(n, "type")) && Store.str(n, "title").isEmpty() && cat != null) {
                    o.addProperty("title", Store.str(cat, "cat_name"));
                }
                l.add(o);
            }
            return Reply.ok(l);
        });

        s.on("yhz_home", "home", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("total_num", unread(r.user()));
            d.add("top_ads", ads("top", ""));
            d.add("three_ads", ads("three", ""));
            JsonArray nav = new JsonArray();
            for (JsonObject n : Store.table("home_nav_list")) {
                nav.add(ad(n));
            }
            d.add("nav_list", nav);
            d.add("news_list", array(Store.table("news"), "title", "url", "type"));
            d.add("activity", array(Store.table("home_activity"), "id", "title", "img", "url", "share_title", "share_img"));
            JsonObject slot = current();
            d.add("promote_list", slot == null ? new JsonArray() : slotGoods(slot));
            d.add("brand_list", brandList());
            JsonArray packages = new JsonArray();
            for (JsonObject v : Store.table("virtual_goods")) {
                JsonObject g = onSale(Store.str(v, "goods_id"));
                if (g != null) {
                    JsonObject o = Store.pick(g, "goods_id", "goods_name", "shop_price", "market_price", "goods_thumb");
                    o.addProperty("virtual_name", Store.str(v, "virtual_name"));
                    o.addProperty("is_virtual_goods", "1");
                    o.addProperty("num", (long) Store.num(v, "num"));
                    o.addProperty("surpuls_num", Math.max(0, (long) Store.num(v, "num") - (long) Store.num(v, "sold")));
                    packages.add(o);
                }
            }
            d.add("virtual_goods_list", packages);
            return Reply.ok(d);
        });

        s.on("yhz_home", "guess_user_like", r -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : Store.table("goods")) {
                if ("1".equals(Store.str(g, "is_on_sale"))) {
                    goods.add(g);
                }
            }
            goods.sort(Comparator.comparingLong((JsonObject g) -> -(long) Store.num(g, "click_count")));
            JsonArray shown = Store.page(goods, r.i("page", 1), Math.max(1, r.i("size", 10)));
            if (r.i("page", 1) > 1 && shown.size() == 0) {
                throw new Fail("没有更多了");
            }
            JsonArray l = new JsonArray();
            for (JsonElement e : shown) {
                JsonObject g = e.getAsJsonObject();
                JsonObject o = Store.pick(g, "goods_id", "goods_name", "shop_price", "market_price", "goods_thumb",
                        "country_img", "wms_name", "virtual_name", "is_app_sales", "free_fee", "act_name");
                o.addProperty("is_promote", promoted(Store.str(g, "goods_id")) ? "1" : "0");
                l.add(o);
            }
            return Reply.ok(l);
        });

        s.on("yhz_home", "get_today_promote_list", r -> {
            JsonObject selected = current();
            List<JsonObject> slots = slots();
            if (selected == null && !slots.isEmpty()) {
                selected = slots.get(slots.size() - 1);
            }
            JsonArray l = new JsonArray();
            for (JsonObject slot : slots) {
                JsonObject o = slotInfo(slot);
                o.addProperty("start_h_m", Store.str(slot, "start_h_m"));
                o.addProperty("resstime", String.valueOf(rest(slot)));
                o.addProperty("selected", slot == selected ? "1" : "0");
                l.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("ads_list", ads("flash", ""));
            d.add("list", l);
            return Reply.ok(d);
        });

        s.on("yhz_home", "get_promote_goods", r -> {
            JsonObject slot = null;
            for (JsonObject o : slots()) {
                if (String.valueOf(start(o)).equals(r.p("start_time", ""))) {
                    slot = o;
                }
            }
            if (slot == null) {
                throw new Fail("抢购场次不存在");
            }
            List<JsonObject> all = new ArrayList<>();
            slotGoods(slot).forEach(e -> all.add(e.getAsJsonObject()));
            JsonArray shown = Store.page(all, r.i("page", 1), Math.max(1, r.i("size", 10)));
            if (r.i("page", 1) > 1 && shown.size() == 0) {
                throw new Fail("没有更多了");
            }
            return Reply.ok(shown);
        });

        s.on("catagory", "catagory_detail", r -> {
            JsonObject cat = Store.find("categories", "cat_id", r.p("cat_id", ""));
            if (cat == null) {
                throw new Fail("分类不存在");
            }
            String catId = Store.str(cat, "cat_id");
            JsonObject d = Store.pick(cat, "cat_id", "cat_name");
            d.add("img_url", ads("cat", catId));
            d.add("son_list", array(Store.where("categories", "parent_id", catId), "cat_id", "cat_name", "img_url"));
            List<JsonObject> brands = new ArrayList<>();
            for (JsonObject b : Store.table("brands")) {
                if (sales(b, catId) > 0) {
                    brands.add(b);
                }
            }
            brands.sort(Comparator.comparingLong((JsonObject b) -> -sales(b, catId)));
            d.add("hot_brand", array(brands, "brand_id", "brand_name", "brand_logo"));
            return Reply.ok(d);
        });

        s.on("brand", "brand_detail", r -> {
            JsonObject b = brand(r.p("brand_id", ""));
            JsonObject d = Store.pick(b, "brand_id", "brand_name", "brand_logo", "ad_img", "brand_desc");
            d.addProperty("total_count", String.valueOf(brandGoods(b).size()));
            JsonObject u = r.user();
            d.addProperty("is_collect", u != null && collected(Store.str(u, "user_id"), Store.str(b, "brand_id")) != null ? "1" : "0");
            return Reply.ok(d);
        });

        s.on("brand", "brand_collect", r -> {
            String uid = Store.str(r.needUser(), "user_id");
            String brandId = Store.str(brand(r.p("brand_id", "")), "brand_id");
            JsonObject c = collected(uid, brandId);
            JsonObject d = new JsonObject();
            if (c != null) {
                Store.table("brand_collect").remove(c);
                d.addProperty("type", "2");
            } else {
                c = new JsonObject();
                c.addProperty("user_id", uid);
                c.addProperty("brand_id", brandId);
                Store.table("brand_collect").add(c);
                d.addProperty("type", "1");
            }
            return Reply.ok(d);
        });
    }

    /** Unread messages of a signed-in user, as the member centre counts them (0 when signed out). */
    static int unread(JsonObject u) {
        int n = 0;
        for (JsonObject m : u == null ? new ArrayList<JsonObject>() : AccountApi.messages(Store.str(u, "user_id"))) {
            n += "0".equals(Store.str(m, "is_read")) ? 1 : 0;
        }
        return n;
    }

    private static JsonArray ads(String position, String catId) {
        JsonArray l = new JsonArray();
        for (JsonObject a : sorted("home_ads")) {
            if (Store.str(a, "position").equals(position) && Store.str(a, "cat_id").equals(catId)) {
                l.add(ad(a));
            }
        }
        return l;
    }

    private static JsonObject ad(JsonObject a) {
        JsonObject o = Store.pick(a, "id", "type", "title", "img", "url", "ext", "share_title", "share_img");
        JsonObject b = Store.find("brands", "brand_id", Store.str(a, "ext"));
        o.addProperty("brand_name", "4".equals(Store.str(a, "type")) && b != null ? Store.str(b, "brand_name") : "");
        return o;
    }

    /** The recommended brands: those selling anything, best selling first, each with its goods. */
    private static JsonArray brandList() {
        List<JsonObject> brands = new ArrayList<>();
        for (JsonObject b : Store.table("brands")) {
            if (!brandGoods(b).isEmpty()) {
                brands.add(b);
            }
        }
        brands.sort(Comparator.comparingLong((JsonObject b) -> -sales(b, null)));
        JsonArray l = new JsonArray();
        for (JsonObject b : brands.subList(0, Math.min(3, brands.size()))) {
            JsonObject o = Store.pick(b, "brand_id", "brand_name", "ad_img");
            o.add("goods_list", array(brandGoods(b), "goods_id", "goods_name", "market_price", "shop_price", "goods_thumb"));
            l.add(o);
        }
        return l;
    }

    private static List<JsonObject> brandGoods(JsonObject b) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : Store.where("goods", "brand_id", Store.str(b, "brand_id"))) {
            if ("1".equals(Store.str(g, "is_on_sale"))) {
                l.add(g);
            }
        }
        l.sort(Comparator.comparingLong((JsonObject g) -> -(long) Store.num(g, "zt_sales")));
        return l;
    }

    /** A brand's sales, over its on-sale goods in category catId or below it (all when null). */
    private static long sales(JsonObject b, String catId) {
        long n = 0;
        for (JsonObject g : brandGoods(b)) {
            if (catId == null || Store.under(Store.str(g, "cat_id"), catId)) {
                n += (long) Store.num(g, "zt_sales");
            }
        }
        return n;
    }

    private static JsonObject brand(String id) {
        JsonObject b = Store.find("brands", "brand_id", id);
        if (b == null) {
            throw new Fail("品牌不存在");
        }
        return b;
    }

    private static JsonObject collected(String uid, String brandId) {
        for (JsonObject c : Store.where("brand_collect", "user_id", uid)) {
            if (Store.str(c, "brand_id").equals(brandId)) {
                return c;
            }
        }
        return null;
    }

    // flash sales: each slot starts today at start_h_m and lasts its hours

    private static List<JsonObject> slots() {
        List<JsonObject> l = new ArrayList<>(Store.table("promote_slots"));
        l.sort(Comparator.comparingLong(HomeApi::start));
        return l;
    }

    private static long start(JsonObject slot) {
        return LocalDate.now().atTime(LocalTime.parse(Store.str(slot, "start_h_m"))).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long end(JsonObject slot) {
        return start(slot) + (long) Store.num(slot, "hours") * 3600;
    }

    /** "0" ended, "1" on sale, "2" not started. */
    private static String status(JsonObject slot) {
        return Store.now() >= end(slot) ? "0" : Store.now() >= start(slot) ? "1" : "2";
    }

    /** Seconds until the slot ends (on sale) or starts (not started); 0 once ended. */
    private static long rest(JsonObject slot) {
        String st = status(slot);
        return "1".equals(st) ? end(slot) - Store.now() : "2".equals(st) ? start(slot) - Store.now() : 0;
    }

    /** The slot on sale now, else the next one to start; null when all of today's have ended. */
    private static JsonObject current() {
        for (JsonObject slot : slots()) {
            if (!"0".equals(status(slot))) {
                return slot;
            }
        }
        return null;
    }

    private static boolean promoted(String goodsId) {
        JsonObject slot = current();
        if (slot != null && "1".equals(status(slot))) {
            for (JsonObject p : Store.where("promote_goods", "promote_id", Store.str(slot, "promote_id"))) {
                if (Store.str(p, "goods_id").equals(goodsId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject slotInfo(JsonObject slot) {
        JsonObject o = new JsonObject();
        o.addProperty("promote_id", Store.str(slot, "promote_id"));
        o.addProperty("start_time", String.valueOf(start(slot)));
        o.addProperty("end_time", String.valueOf(end(slot)));
        o.addProperty("status", status(slot));
        return o;
    }

    /** A slot's on-sale goods at their promote price, with the stock left. */
    private static JsonArray slotGoods(JsonObject slot) {
        JsonArray l = new JsonArray();
        for (JsonObject p : Store.where("promote_goods", "promote_id", Store.str(slot, "promote_id"))) {
            JsonObject g = onSale(Store.str(p, "goods_id"));
            if (g != null) {
                JsonObject o = slotInfo(slot);
                o.add("goods_id", g.get("goods_id"));
                o.add("goods_name", g.get("goods_name"));
                o.add("goods_thumb", g.get("goods_thumb"));
                o.add("market_price", g.get("market_price"));
                o.add("shop_price", p.get("promote_price"));
                o.add("promote_price", p.get("promote_price"));
                o.addProperty("num", String.valueOf((long) Store.num(p, "num")));
                o.addProperty("surpuls_num", String.valueOf(Math.max(0, (long) Store.num(p, "num") - (long) Store.num(p, "sold"))));
                o.addProperty("resttime", String.valueOf(rest(slot)));
                l.add(o);
            }
        }
        return l;
    }

    // helpers

    private static JsonObject onSale(String goodsId) {
        JsonObject g = Store.find("goods", "goods_id", goodsId);
        return g != null && "1".equals(Store.str(g, "is_on_sale")) ? g : null;
    }

    private static List<JsonObject> sorted(String table) {
        List<JsonObject> l = new ArrayList<>(Store.table(table));
        l.sort(Comparator.comparingLong(o -> (long) Store.num(o, "sort_order")));
        return l;
    }

    private static JsonArray array(List<JsonObject> rows, String... fields) {
        JsonArray l = new JsonArray();
        for (JsonObject o : rows) {
            l.add(Store.pick(o, fields));
        }
        return l;
    }
}
