package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shop server stand-in's data (see ShopServer), in memory: named tables of rows (Gson JsonObjects),
 * seeded from every seed/*.json on the class path (stubs/data/seed; each file {"table": [rows…], …},
 * rows of one table from several files are appended). Seed strings "img:NAME", "page:NAME" and
 * "apk:NAME" become the server's URLs for them. reset() reloads the seed (tests call it before each
 * test). All methods hold the lock of Store.class, as the handlers do. Ids and amounts are strings.
 * base.json (shared by all areas):
 *   users {user_id, username (= mobile_phone), password, nick_name, thumb_face, mobile_phone, name (real
 *         name), idcard, user_money, bean (points), is_selected_cate ("0" = no interests chosen yet)}
 *   goods {goods_id, goods_name, goods_brief, goods_thumb, goods_img, shop_price, market_price,
 *         goods_number (stock), cat_id (a third-level category), brand_id, country_id, country_img,
 *         wms_id, wms_name, goods_rate (tax %), goods_weight, zt_sales, click_count, is_on_sale}
 *   categories {cat_id, cat_name, parent_id ("0" = top), img_url, sort_order}: three levels
 *   brands {brand_id, brand_name, brand_logo, ad_img, brand_desc, country_id}
 *   countries {id, name, country_img}; warehouses {id, name}
 * Kept by the server: sessions {ticket, user_id}, tokens {token, expir_time}.
 * Also the small helpers the area handlers share: num, pick, page, cents, money, under, now.
 */
public class Store {

    private static final Map<String, List<JsonObject>> tables = new HashMap<>();

    /** The live rows of a table (created empty when unknown). */
    public static synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            tables.put(name, t = new ArrayList<>());
        }
        return t;
    }

    /** The first row whose field, read as a string, equals value; null if none. */
    public static synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field, read as a string, equals value. */
    public static synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) {
                l.add(row);
            }
        }
        return l;
    }

    /** One more than the highest number in the field over the table's rows, as a string. */
    public static synchronized String nextId(String table, String field) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, field)));
            } catch (NumberFormatException e) {
                // not a number: not an id of this kind
            }
        }
        return String.valueOf(max + 1);
    }

    /** A field as a string ("" when absent or null). */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field read as a number (0 when absent or not a number). */
    public static double num(JsonObject row, String field) {
        try {
            return Double.parseDouble(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of the given fields of a row, as strings ("" when absent, or all "" when row is null). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            o.addProperty(f, row == null ? "" : str(row, f));
        }
        return o;
    }

    /** The rows of page `page` (from 1) of `size` rows each; empty past the end. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && out.size() < size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** An amount in yuan ("12.50") as cents (0 when not a number). */
    public static long cents(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan.trim()) * 100);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Cents as an amount in yuan with two decimals, as the app shows money ("12.50"). */
    public static String money(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** Whether category catId is cat or lies below it. */
    public static boolean under(String catId, String cat) {
        for (JsonObject c = find("categories", "cat_id", catId); c != null;
             c = find("categories", "cat_id", str(c, "parent_id"))) {
            if (str(c, "cat_id").equals(cat)) {
                return true;
            }
        }
        return false;
    }

    /** The time now in epoch seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Drops all tables (sessions and tokens too) and loads the seed again. */
    public static synchronized void reset() {
        tables.clear();
        try {
            for (URL dir : Collections.list(Store.class.getClassLoader().getResources("seed"))) {
                File[] files = new File(dir.toURI()).listFiles();
                Arrays.sort(files);
                for (File f : files) {
                    if (f.getName().endsWith(".json")) {
                        load(f);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("shop server seed: " + e, e);
        }
    }

    private static void load(File f) throws Exception {
        JsonObject seed;
        try (InputStream in = new FileInputStream(f)) {
            seed = new JsonParser().parse(new String(ShopServer.read(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                table(t.getKey()).add(urls(row).getAsJsonObject());
            }
        }
    }

    private static JsonElement urls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                o.add(kv.getKey(), urls(kv.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(urls(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            ShopServer srv = ShopServer.get();
            if (s.startsWith("img:")) {
                return new JsonPrimitive(srv.img(s.substring(4)));
            } else if (s.startsWith("page:")) {
                return new JsonPrimitive(srv.page(s.substring(5)));
            } else if (s.startsWith("apk:")) {
                return new JsonPrimitive(srv.apk(s.substring(4)));
            }
        }
        return e;
    }
}
