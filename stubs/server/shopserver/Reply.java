/*
 * Builds replies: of and ok add status 1 and non-null data; fail adds neither.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Builds the replies of the shop server stand-in (see ShopServer): result 1 = success, 0 = failure with info. */
public class Reply {

    public static JsonObject ok() {
        return of(1, "", null);
    }

    public static JsonObject ok(JsonElement data) {
        return of(1, "", data);
    }

    public static JsonObject fail(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("info", info);
        return o;
    }

    public static JsonObject of(int result, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("status", 1);
        o.addProperty("info", info);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}
