package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request to the shop server (part of the shop server stand-in, see ShopServer): its fields and uploaded files. */
public class Req {

    /** An uploaded file part of a multipart/form-data request. */
    public static class Part {
        public String name, filename, type;
        public byte[] data;
    }

    public final ShopServer server;
    final Map<String, String> fields = new HashMap<>();
    final List<Part> parts = new ArrayList<>();

    Req(ShopServer server) {
        this.server = server;
    }

    /** The field's value, null if it was not sent. */
    public String p(String name) {
        return fields.get(name);
    }

    /** The field's value, def if it was not sent or is empty. */
    public String p(String name, String def) {
        String v = fields.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double d(String name, double def) {
        try {
            return Double.parseDouble(p(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field holding JSON (such as a list of goods), null if absent or empty. */
    public JsonElement json(String name) {
        String v = p(name, "");
        return v.isEmpty() ? null : new JsonParser().parse(v);
    }

    /** The file parts sent under this field name (also matches "name[]"). */
    public List<Part> files(String name) {
        List<Part> l = new ArrayList<>();
        for (Part f : parts) {
            if (f.name.equals(name) || f.name.equals(name + "[]")) {
                l.add(f);
            }
        }
        return l;
    }

    /** The "users" row of the session named by the field ticket, or null. */
    public JsonObject user() {
        JsonObject s = Store.find("sessions", "ticket", p("ticket", ""));
        return s == null ? null : Store.find("users", "user_id", Store.str(s, "user_id"));
    }

    public JsonObject needUser() {
        JsonObject u = user();
        if (u == null) {
            throw new Fail("请先登录");
        }
        return u;
    }

    void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (head + 4))];
            System.arraycopy(body, head + 4, data, 0, data.length);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename == null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part f = new Part();
                f.name = name;
                f.filename = filename;
                f.data = data;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        f.type = line.substring(13).trim();
                    }
                }
                parts.add(f);
            }
            at = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
