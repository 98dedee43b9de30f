/*
 * Registers the goods-side handlers on a ShopServer with s.on(module, action, handler). Each
 * handler reads its parameters from a Req, queries or changes the shared in-memory Store tables,
 * and then either returns a Reply or throws Fail. What one call writes, later calls read. A
 * keyword search raises that keyword's hot_keywords count and moves it to the end of the user's
 * search_history; goods_collect and comment_like add rows; add_cart_goods adds to the user's
 * existing cart line for the same goods and spec after checking the combined count against
 * stock(). Search results and comments are built from the tables on each request and served ten
 * per page. search_goods fails on any page that starts past the end, while goods_comment fails
 * only from page 2.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop server stand-in, area goods: categories, search, goods lists, goods detail, comments,
 * favourites, warehouses and adding to the cart. Over the base seed (categories in three levels by
 * parent_id, goods with cat_id of a third level, brand_id, country_id, wms_id, goods_number = stock,
 * zt_sales = sales, click_count = popularity, is_on_sale) and stubs/data/seed/goods.json:
 * <pre>
 *   products {product_id, goods_id, spec_type, name, product_number}: a goods' specs, each with its
 *            own stock (a goods without rows here has goods_number as its stock)
 *   goods_gallery {goods_id, img_url, thumb_url}: pictures after the goods' own goods_img
 *   comments {comment_id, goods_id, user_id, content, time, comment_rank "1".."5",
 *            comment_img [{img_url, img_thumb_url}], reply [{user_name, content, time}]}
 *   comment_likes {comment_id, user_id}          collect {user_id, goods_id}: goods favourites
 *   hot_keywords {keyword, count}: each keyword search counts one; the hot list is the top 9
 *   search_history {user_id, keyword}: oldest first     attention_category {user_id, cat_id}
 *   country_pavilions {country_type, country_id}: the app's country codes (1 日本, 2 韩国, 5 澳洲…)
 *   act_goods {act_id, goods_id}: goods of an activity (search type 2)
 *   warehouse_ship {wms_id, free_total_price, fee}: the shipping text of the detail
 *   cart {user_id, rec_id, goods_id, goods_number, spec, is_checked}: cart lines, read by CartApi;
 *            spec is the product_id of the chosen spec ("" for a goods without specs)
 * </pre>
 */
public class GoodsApi {

    static final int PAGE_SIZE = 10;

    static void register(ShopServer s) {
        s.on("catagory", "catagory_list", r -> {
            JsonObject d = new JsonObject();
            JsonArray tops = new JsonArray();
            for (JsonObject top : children("0")) {
                JsonObject t = cat(top);
                t.addProperty("url", s.page("cat-" + Store.str(top, "cat_id")));
                JsonArray seconds = new JsonArray();
                List<JsonObject> thirds = new ArrayList<>();
                for (JsonObject second : children(Store.str(top, "cat_id"))) {
                    JsonObject c2 = cat(second);
                    JsonArray list = new JsonArray();
                    for (JsonObject third : children(Store.str(second, "cat_id"))) {
                        JsonObject c3 = cat(third);
                        c3.addProperty("wms_id", "");
                        c3.addProperty("country_type", "");
                        list.add(c3);
                        thirds.add(third);
                    }
                    c2.add("cate_list", list);
                    seconds.add(c2);
                }
                t.add("cate_list", seconds);
                // hot: the top's third levels with sales, best selling first, at most 3
                thirds.removeIf(c -> sales(goodsIn(Store.str(c, "cat_id"))) == 0);
                thirds.sort(Comparator.comparingLong((JsonObject c) -> -sales(goodsIn(Store.str(c, "cat_id")))));
                JsonArray hot = new JsonArray();
                for (JsonObject c : thirds.subList(0, Math.min(3, thirds.size()))) {
                    hot.add(cat(c));
                }
                t.add("hot_cate", hot);
                Map<String, JsonObject> brands = new LinkedHashMap<>();
                for (JsonObject g : goodsIn(Store.str(top, "cat_id"))) {
                    brands.put(Store.str(g, "brand_id"), brand(Store.str(g, "brand_id")));
                }
                t.add("brand_list", array(brands.values()));
                tops.add(t);
            }
            d.add("cate_list", tops);
            // hot brands: best selling first, at most 4
            List<JsonObject> brands = new ArrayList<>(Store.table("brands"));
            brands.sort(Comparator.comparingLong((JsonObject b) -> -sales(Store.where("goods", "brand_id", Store.str(b, "brand_id")))));
            JsonArray hotBrands = new JsonArray();
            for (JsonObject b : brands.subList(0, Math.min(4, brands.size()))) {
                hotBrands.add(brand(Store.str(b, "brand_id")));
            }
            d.add("hot_brand", hotBrands);
            return Reply.ok(d);
        });

        s.on("catagory", "start_select_category", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject top : children("0")) {
                for (JsonObject second : children(Store.str(top, "cat_id"))) {
                    l.add(cat(second));
                }
            }
            return Reply.ok(l);
        });

        s.on("catagory", "add_attention_category", r -> {
            JsonObject u = r.needUser();
            String uid = Store.str(u, "user_id");
            List<String> ids = new ArrayList<>();
            for (String id : r.p("cat_ids", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    if (Store.find("categories", "cat_id", id.trim()) == null) {
                        throw new Fail("分类不存在");
                    }
                    ids.add(id.trim());
                }
            }
            Store.table("attention_category").removeIf(a -> Store.str(a, "user_id").equals(uid));
            for (String id : ids) {
                JsonObject a = new JsonObject();
                a.addProperty("user_id", uid);
                a.addProperty("cat_id", id);
                Store.table("attention_category").add(a);
            }
            u.addProperty("is_selected_cate", "1");
            return Reply.of(1, ids.isEmpty() ? "已跳过" : "关注成功", null);
        });

        s.on("yhz_home", "get_wms_list", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject w : Store.table("warehouses")) {
                l.add(Store.pick(w, "id", "name"));
            }
            return Reply.ok(l);
        });

        s.on("search", "search_goods", r -> {
            String keyword = r.p("keyword", "").trim();
            String type = r.p("type", "1");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : Store.table("goods")) {
                if ("1".equals(Store.str(g, "is_on_sale")) && matches(g, type, keyword)
                        && (r.p("wms_id", "").isEmpty() || r.p("wms_id").equals(Store.str(g, "wms_id")))
                        && (r.p("country_type", "").isEmpty() || countryOf(r.p("country_type")).equals(Store.str(g, "country_id")))) {
                    found.add(g);
                }
            }
            if ("1".equals(type) && !keyword.isEmpty()) {
                searched(r.user(), keyword);
            }
            String field = "2".equals(r.p("order")) ? "shop_price" : "3".equals(r.p("order")) ? "zt_sales" : "click_count";
            Comparator<JsonObject> by = Comparator.comparingDouble(g -> Store.num(g, field));
            found.sort("1".equals(r.p("sort")) ? by : by.reversed());
            int page = Math.max(1, r.i("page", 1));
            int from = (page - 1) * PAGE_SIZE;
            if (from >= found.size()) {
                return Reply.fail("没有更多了");
            }
            JsonArray l = new JsonArray();
            for (JsonObject g : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
                JsonObject o = Store.pick(g, "goods_id", "goods_name", "goods_thumb", "shop_price", "market_price",
                        "country_img", "zt_sales", "wms_name");
                for (String f : new String[]{"virtual_name", "is_promote", "is_app_sales", "free_fee", "act_name"}) {
                    o.addProperty(f, Store.str(g, f));
                }
                l.add(o);
            }
            return Reply.ok(l);
        });

        s.on("search", "hot_keyword", r -> {
            List<JsonObject> words = new ArrayList<>(Store.table("hot_keywords"));
            words.sort(Comparator.comparingDouble((JsonObject w) -> -Store.num(w, "count")));
            JsonArray l = new JsonArray();
            for (JsonObject w : words.subList(0, Math.min(9, words.size()))) {
                l.add(Store.str(w, "keyword"));
            }
            return Reply.ok(l);
        });

        s.on("search", "get_keyword", r -> {
            JsonArray l = new JsonArray();
            JsonObject u = r.user();
            if (u != null) {
                List<JsonObject> mine = Store.where("search_history", "user_id", Store.str(u, "user_id"));
                for (int i = mine.size() - 1; i >= 0 && l.size() < 10; i--) {
                    l.add(Store.str(mine.get(i), "keyword"));
                }
            }
            return Reply.ok(l);
        });

        s.on("search", "delete_serarch", r -> {
            String uid = Store.str(r.needUser(), "user_id");
            Store.table("search_history").removeIf(h -> Store.str(h, "user_id").equals(uid));
            return Reply.of(1, "删除成功", null);
        });

        s.on("goods", "goods_detail", r -> detail(s, r));

        s.on("goods", "get_goods_stock", r -> {
            JsonObject line = line(r.json("goods"));
            JsonObject g = goods(Store.str(line, "goods_id"));
            JsonObject d = Store.pick(line, "goods_id", "product_id");
            d.addProperty("goods_store", stock(g, Store.str(line, "product_id")));
            return Reply.ok(d);
        });

        s.on("goods", "goods_collect", r -> {
            String uid = Store.str(r.needUser(), "user_id");
            String goodsId = Store.str(goods(r.p("goods_id", "")), "goods_id");
            JsonObject d = new JsonObject();
            if (Store.table("collect").removeIf(c -> Store.str(c, "user_id").equals(uid) && Store.str(c, "goods_id").equals(goodsId))) {
                d.addProperty("type", "2");
            } else {
                JsonObject c = new JsonObject();
                c.addProperty("user_id", uid);
                c.addProperty("goods_id", goodsId);
                Store.table("collect").add(c);
                d.addProperty("type", "1");
            }
            return Reply.ok(d);
        });

        s.on("goods", "goods_comment", r -> {
            List<JsonObject> list = comments(r.p("goods_id", ""), "1".equals(r.p("has_img")));
            int page = Math.max(1, r.i("page", 1));
            int from = (page - 1) * PAGE_SIZE;
            if (page > 1 && from >= list.size()) {
                return Reply.fail("没有更多了");
            }
            JsonObject u = r.user();
            JsonObject g = goods(r.p("goods_id", ""));
            JsonArray l = new JsonArray();
            for (JsonObject c : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + PAGE_SIZE))) {
                JsonObject o = comment(c);
                o.addProperty("goods_name", Store.str(g, "goods_name"));
                o.addProperty("is_like", u != null && liked(c, Store.str(u, "user_id")) ? "1" : "0");
                o.add("reply", c.has("reply") ? c.get("reply") : new JsonArray());
                l.add(o);
            }
            return Reply.ok(l);
        });

        s.on("goods", "comment_like", r -> {
            String uid = Store.str(r.needUser(), "user_id");
            JsonObject c = Store.find("comments", "comment_id", r.p("comment_id", ""));
            if (c == null) {
                throw new Fail("评论不存在");
            }
            if (liked(c, uid)) {
                throw new Fail("您已经赞过了");
            }
            JsonObject like = new JsonObject();
            like.addProperty("comment_id", Store.str(c, "comment_id"));
            like.addProperty("user_id", uid);
            Store.table("comment_likes").add(like);
            return Reply.of(1, "点赞成功", null);
        });

        s.on("cart", "add_cart_goods", r -> {
            String uid = Store.str(r.needUser(), "user_id");
            String recId = "";
            for (JsonObject add : lines(r.json("goods"))) {
                JsonObject g = goods(Store.str(add, "goods_id"));
                if (!"1".equals(Store.str(g, "is_on_sale"))) {
                    throw new Fail("商品已下架");
                }
                String spec = Store.str(add, "product_id");
                if (spec.isEmpty() && !Store.where("products", "goods_id", Store.str(g, "goods_id")).isEmpty()) {
                    throw new Fail("请选择规格");
                }
                int number = Math.max(1, (int) Store.num(add, "goods_number"));
                JsonObject cartLine = null;
                for (JsonObject c : Store.where("cart", "user_id", uid)) {
                    if (Store.str(c, "goods_id").equals(Store.str(g, "goods_id")) && Store.str(c, "spec").equals(spec)) {
                        cartLine = c;
                    }
                }
                int had = cartLine == null ? 0 : (int) Store.num(cartLine, "goods_number");
                if (had + number > stock(g, spec)) {
                    throw new Fail("库存不足");
                }
                if (cartLine == null) {
                    cartLine = new JsonObject();
                    cartLine.addProperty("user_id", uid);
                    cartLine.addProperty("rec_id", Store.nextId("cart", "rec_id"));
                    cartLine.addProperty("goods_id", Store.str(g, "goods_id"));
                    cartLine.addProperty("spec", spec);
                    Store.table("cart").add(cartLine);
                }
                cartLine.addProperty("goods_number", String.valueOf(had + number));
                cartLine.addProperty("is_checked", "1");
                recId = Store.str(cartLine, "rec_id");
            }
            JsonObject d = new JsonObject();
            d.addProperty("rec_id", recId);
            d.addProperty("total_number", CartApi.pieces(uid));
            return Reply.of(1, "加入购物车成功", d);
        });
    }

    private static JsonObject detail(ShopServer s, Req r) {
        JsonObject g = goods(r.p("goods_id", ""));
        String goodsId = Store.str(g, "goods_id");
        JsonObject u = r.user();
        JsonObject b = orEmpty(Store.find("brands", "brand_id", Store.str(g, "brand_id")));
        JsonObject country = orEmpty(Store.find("countries", "id", Store.str(g, "country_id")));
        JsonObject ship = orEmpty(Store.find("warehouse_ship", "wms_id", Store.str(g, "wms_id")));
        List<JsonObject> all = comments(goodsId, false);

        JsonObject goods = Store.pick(g, "goods_id", "goods_name", "goods_thumb", "goods_brief", "shop_price",
                "market_price", "is_on_sale", "country_img", "goods_rate", "brand_id", "zt_sales");
        goods.addProperty("goods_desc", "<p>" + Store.str(g, "goods_brief") + "</p><p>" + Store.str(b, "brand_desc") + "</p>");
        goods.addProperty("is_promote", "0");
        goods.addProperty("default_warehouse", Store.str(g, "wms_id"));
        goods.addProperty("name", Store.str(g, "wms_name"));
        goods.addProperty("country", Store.str(country, "name"));
        goods.addProperty("cn_name", Store.str(country, "name"));
        goods.addProperty("show_tax_desc", "跨境综合税 " + Store.str(g, "goods_rate") + "%");
        goods.addProperty("show_free_ship", Store.str(g, "wms_name") + "满" + Store.str(ship, "free_total_price")
                + "元包邮，不满收运费" + Store.str(ship, "fee") + "元");
        goods.addProperty("free_total_price", Store.str(ship, "free_total_price"));
        goods.addProperty("brand_name", Store.str(b, "brand_name"));
        goods.addProperty("brand_logo", Store.str(b, "brand_logo"));
        goods.addProperty("brand_desc", Store.str(b, "brand_desc"));
        List<JsonObject> brandGoods = new ArrayList<>();
        for (JsonObject o : Store.where("goods", "brand_id", Store.str(g, "brand_id"))) {
            if ("1".equals(Store.str(o, "is_on_sale"))) {
                brandGoods.add(o);
            }
        }
        goods.addProperty("brand_num", String.valueOf(brandGoods.size()));
        int high = 0, rank = 0, withImg = 0;
        for (JsonObject c : all) {
            rank += (int) Store.num(c, "comment_rank");
            high += Store.num(c, "comment_rank") >= 4 ? 1 : 0;
            withImg += hasImg(c) ? 1 : 0;
        }
        goods.addProperty("comment_count", String.valueOf(all.size()));
        goods.addProperty("img_comment_count", String.valueOf(withImg));
        goods.addProperty("comment_high_percent", String.valueOf(all.isEmpty() ? 100 : high * 100 / all.size()));
        goods.addProperty("coment_rank", all.isEmpty() ? 5 : Math.round((float) rank / all.size()));
        boolean collected = false;
        for (JsonObject c : Store.table("collect")) {
            collected |= u != null && Store.str(c, "user_id").equals(Store.str(u, "user_id")) && Store.str(c, "goods_id").equals(goodsId);
        }
        goods.addProperty("is_collect", collected ? "1" : "0");
        int store = stock(g, "");
        goods.addProperty("goods_store", store);
        JsonArray gallery = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("img_url", Store.str(g, "goods_img"));
        first.addProperty("thumb_url", Store.str(g, "goods_thumb"));
        gallery.add(first);
        for (JsonObject p : Store.where("goods_gallery", "goods_id", goodsId)) {
            gallery.add(Store.pick(p, "img_url", "thumb_url"));
        }
        goods.add("goods_gallery", gallery);
        // related goods: the others of the same brand
        JsonArray link = new JsonArray();
        for (JsonObject o : brandGoods) {
            if (!Store.str(o, "goods_id").equals(goodsId)) {
                JsonObject l = Store.pick(o, "goods_id", "market_price", "goods_name", "goods_thumb", "shop_price");
                l.addProperty("virtual_name", "");
                link.add(l);
            }
        }
        goods.add("link_goods", link);
        boolean canSale = "1".equals(Store.str(g, "is_on_sale")) && store > 0;
        goods.addProperty("can_sale", canSale ? 1 : 0);

        JsonObject d = new JsonObject();
        d.add("goods", goods);
        d.add("gallery", gallery);
        d.addProperty("can_sale", canSale ? 1 : 0);
        d.addProperty("sale_special", 0);
        d.addProperty("goods_status", "1".equals(Store.str(g, "is_on_sale")) ? 1 : 0);
        d.addProperty("can_share", 0);
        d.addProperty("share_url", "");
        d.addProperty("comment_rank", all.isEmpty() ? 5 : Math.round((float) rank / all.size()));
        d.addProperty("count_comments", String.valueOf(all.size()));
        JsonArray latest = new JsonArray();
        for (JsonObject c : all.subList(0, Math.min(2, all.size()))) {
            latest.add(comment(c));
        }
        d.add("comments", latest);
        List<JsonObject> products = Store.where("products", "goods_id", goodsId);
        JsonArray specs = new JsonArray();
        if (!products.isEmpty()) {
            JsonObject spec = new JsonObject();
            spec.addProperty("spe_type", Store.str(products.get(0), "spec_type"));
            JsonArray items = new JsonArray();
            for (JsonObject p : products) {
                JsonObject item = new JsonObject();
                item.addProperty("name", Store.str(p, "name"));
                item.addProperty("value", Store.str(p, "product_id"));
                items.add(item);
            }
            spec.add("data", items);
            specs.add(spec);
        }
        d.add("goods_spec", specs);
        d.addProperty("spec_status", products.isEmpty() ? 0 : 1);
        return Reply.ok(d);
    }

    /** A goods row by id, else Fail "商品不存在". */
    static JsonObject goods(String id) {
        JsonObject g = Store.find("goods", "goods_id", id);
        if (g == null) {
            throw new Fail("商品不存在");
        }
        return g;
    }

    /** Stock of a goods, or of its spec (product_id) when it has specs; without a spec, their sum. */
    static int stock(JsonObject g, String productId) {
        List<JsonObject> products = Store.where("products", "goods_id", Store.str(g, "goods_id"));
        if (products.isEmpty()) {
            return (int) Store.num(g, "goods_number");
        }
        int sum = 0;
        for (JsonObject p : products) {
            if (productId.isEmpty() || Store.str(p, "product_id").equals(productId)) {
                sum += (int) Store.num(p, "product_number");
            }
        }
        if (!productId.isEmpty() && Store.find("products", "product_id", productId) == null) {
            throw new Fail("规格不存在");
        }
        return sum;
    }

    /** The "goods" field of the cart calls: one line {goods_id, product_id, goods_number} or a list. */
    static List<JsonObject> lines(JsonElement e) {
        List<JsonObject> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(x.getAsJsonObject());
            }
        } else if (e != null && e.isJsonObject()) {
            l.add(e.getAsJsonObject());
        }
        if (l.isEmpty()) {
            throw new Fail("请选择商品");
        }
        return l;
    }

    private static JsonObject line(JsonElement e) {
        return lines(e).get(0);
    }

    private static boolean matches(JsonObject g, String type, String keyword) {
        switch (type) {
            case "2":
                for (JsonObject a : Store.where("act_goods", "act_id", keyword)) {
                    if (Store.str(a, "goods_id").equals(Store.str(g, "goods_id"))) {
                        return true;
                    }
                }
                return false;
            case "3":
                return Store.str(g, "brand_id").equals(keyword);
            case "4":
            case "5":
                return keyword.isEmpty() || Store.under(Store.str(g, "cat_id"), keyword);
            default:
                String k = keyword.toLowerCase();
                JsonObject b = Store.find("brands", "brand_id", Store.str(g, "brand_id"));
                JsonObject c = Store.find("categories", "cat_id", Store.str(g, "cat_id"));
                return Store.str(g, "goods_name").toLowerCase().contains(k) || Store.str(g, "goods_brief").toLowerCase().contains(k)
                        || (b != null && Store.str(b, "brand_name").toLowerCase().contains(k))
                        || (c != null && Store.str(c, "cat_name").toLowerCase().contains(k));
        }
    }

    private static String countryOf(String countryType) {
        JsonObject p = Store.find("country_pavilions", "country_type", countryType);
        return p == null ? "-" : Store.str(p, "country_id");
    }

    /** A keyword search: counts it among the hot keywords and puts it last in the user's history. */
    private static void searched(JsonObject u, String keyword) {
        JsonObject hot = Store.find("hot_keywords", "keyword", keyword);
        if (hot == null) {
            hot = new JsonObject();
            hot.addProperty("keyword", keyword);
            Store.table("hot_keywords").add(hot);
        }
        hot.addProperty("count", (long) Store.num(hot, "count") + 1);
        if (u != null) {
            String uid = Store.str(u, "user_id");
            Store.table("search_history").removeIf(h -> Store.str(h, "user_id").equals(uid) && Store.str(h, "keyword").equals(keyword));
            JsonObject h = new JsonObject();
            h.addProperty("user_id", uid);
            h.addProperty("keyword", keyword);
            Store.table("search_history").add(h);
        }
    }

    private static List<JsonObject> children(String parentId) {
        List<JsonObject> l = Store.where("categories", "parent_id", parentId);
        l.sort(Comparator.comparingDouble(c -> Store.num(c, "sort_order")));
        return l;
    }

    /** On-sale goods in a category or below it. */
    private static List<JsonObject> goodsIn(String catId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : Store.table("goods")) {
            if ("1".equals(Store.str(g, "is_on_sale")) && Store.under(Store.str(g, "cat_id"), catId)) {
                l.add(g);
            }
        }
        return l;
    }

    private static long sales(List<JsonObject> goods) {
        long n = 0;
        for (JsonObject g : goods) {
            n += (long) Store.num(g, "zt_sales");
        }
        return n;
    }

    private static JsonObject cat(JsonObject c) {
        JsonObject o = Store.pick(c, "cat_id", "cat_name", "img_url");
        o.addProperty("real_brand_id", "");
        return o;
    }

    private static JsonObject brand(String brandId) {
        return Store.pick(Store.find("brands", "brand_id", brandId), "brand_id", "brand_name", "brand_logo");
    }

    /** A goods' comments, newest first; withImg: only those with pictures. */
    private static List<JsonObject> comments(String goodsId, boolean withImg) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : Store.where("comments", "goods_id", goodsId)) {
            if (!withImg || hasImg(c)) {
                l.add(0, c);
            }
        }
        return l;
    }

    private static boolean hasImg(JsonObject c) {
        return c.has("comment_img") && c.get("comment_img").isJsonArray() && c.getAsJsonArray("comment_img").size() > 0;
    }

    private static boolean liked(JsonObject c, String uid) {
        for (JsonObject l : Store.where("comment_likes", "comment_id", Store.str(c, "comment_id"))) {
            if (Store.str(l, "user_id").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject comment(JsonObject c) {
        JsonObject o = Store.pick(c, "comment_id", "user_id", "content", "time", "comment_rank");
        JsonObject author = orEmpty(Store.find("users", "user_id", Store.str(c, "user_id")));
        o.addProperty("user_name", Store.str(author, "nick_name"));
        o.addProperty("picurl", Store.str(author, "thumb_face"));
        o.addProperty("like_num", String.valueOf(Store.where("comment_likes", "comment_id", Store.str(c, "comment_id")).size()));
        o.add("comment_img", hasImg(c) ? c.get("comment_img") : new JsonArray());
        return o;
    }

    private static JsonObject orEmpty(JsonObject row) {
        return row == null ? new JsonObject() : row;
    }

    private static JsonArray array(Iterable<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }
}
