package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The shop server: a small working stand-in for the app's shop server (which is not rebuilt), used by
 * the start command (AppStart) and the tests. JDK HttpServer on a free port of 127.0.0.1; the data
 * lives in memory in {@link Store}, seeded from stubs/data/seed/*.json. The app finds it through the
 * system property "shop.server" (AppData.ServerIP), which ShopRunner sets to url().
 *
 * API for the area classes (StartApi, AccountApi, GoodsApi, CartApi, OrderApi, HomeApi; each has
 * {@code static void register(ShopServer s)}, called once when the server starts):
 * <pre>
 *   ShopServer s = ShopServer.get();   the one server of this JVM, started on first use
 *   s.url()                            "http://127.0.0.1:PORT/"
 *   s.img(name), s.page(name), s.apk(name)   URLs of what it serves (see GET below)
 *   s.on(c, a, r -> reply)             handles the requests whose fields c and a match
 *   s.login(userRow)                   new session for a "users" row: returns its ticket
 *   Req r: r.p(name) field or null, r.p(name, def), r.i(name, def), r.d(name, def),
 *          r.json(name) a field holding JSON, r.files(name) uploaded file parts (Req.Part),
 *          r.user() the "users" row of the field ticket's session or null,
 *          r.needUser() the same, else throws Fail "请先登录"
 *   Reply.ok() / Reply.ok(data)        {"result":1,"status":1,"info":"","data":data}
 *   Reply.fail(info)                   {"result":0,"info":info}  (the app shows info)
 *   Reply.of(result, info, data)       other result values
 *   throw new Fail(info) (or new Fail(reply)) anywhere in a handler: that reply is sent
 *   Store (static): table(name), find(table, field, value), where(table, field, value),
 *          nextId(table, field), str(row, field), reset(); the shared helpers num(row, field),
 *          pick(row, fields…), page(rows, page, size), cents(yuan), money(cents), under(catId, cat), now()
 * </pre>
 * Requests: a POST to the root, form-urlencoded or multipart/form-data (fields and file parts), or a
 * GET of the root with c and a in the query; query fields are read too. A POST to /NAME.php?act=A is
 * handled as c=NAME, a=A. Handlers run one at a time,
 * holding Store's lock. Unknown c/a: {"result":0,"info":"unknown action c/a"}. A handler's own
 * exception is printed and answered with result 0.
 * Other GETs: "/?appid=…" gives a new token {"result":1,"data":{"token","expir_time" (Unix s)}};
 * /img/NAME.png a solid placeholder PNG coloured from the name; /page/NAME.html a tiny page whose
 * .header-text element holds NAME; /download/NAME.apk stand-in package bytes (not a real package);
 * /cmbpay.php?order_sn=…&ticket=… the bank's 一网通 pay page, which never pays (CartApi.cmbPage).
 * Seed strings "img:NAME", "page:NAME", "apk:NAME" become those URLs when loaded.
 */
public class ShopServer {

    public interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private static ShopServer server;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();

    public static synchronized ShopServer get() {
        if (server == null) {
            try {
                server = new ShopServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            StartApi.register(server);
            AccountApi.register(server);
            GoodsApi.register(server);
            CartApi.register(server);
            OrderApi.register(server);
            HomeApi.register(server);
            Store.reset();
        }
        return server;
    }

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        // started from a daemon thread, so that its dispatcher thread (which inherits that) never
        // keeps the JVM alive
        Thread t = new Thread(http::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String img(String name) {
        return url() + "img/" + name + ".png";
    }

    public String page(String name) {
        return url() + "page/" + name + ".html";
    }

    public String apk(String name) {
        return url() + "download/" + name + ".apk";
    }

    public void on(String c, String a, Handler h) {
        handlers.put(c + "/" + a, h);
    }

    /** Opens a session for a row of "users" (table "sessions": ticket, user_id). */
    public String login(JsonObject user) {
        String ticket = random();
        JsonObject s = new JsonObject();
        s.addProperty("ticket", ticket);
        s.addProperty("user_id", Store.str(user, "user_id"));
        Store.table("sessions").add(s);
        return ticket;
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(this);
            form(r, ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = read(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/form-data")) {
                    r.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                } else {
                    form(r, new String(body, StandardCharsets.UTF_8));
                }
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.contains(".")) {
                name = name.substring(0, name.indexOf('.'));
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(name));
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=UTF-8", html(name, name));
            } else if (path.equals("/cmbpay.php")) {
                // the bank's 一网通 page (a billing service): a stand-in that never pays
                String text;
                synchronized (Store.class) {
                    text = CartApi.cmbPage(r);
                }
                send(ex, 200, "text/html; charset=UTF-8", html("一网通支付", text));
            } else if (path.startsWith("/download/")) {
                byte[] apk = new byte[64 * 1024];
                byte[] text = ("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < apk.length; i++) {
                    apk[i] = text[i % text.length];
                }
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.endsWith(".php")) {
                // a page script of the shop's web site (NAME.php?act=A): handled as c=NAME, a=A
                r.fields.put("c", name);
                r.fields.put("a", r.p("act", ""));
                json(ex, dispatch(r));
            } else if (!"/".equals(path)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (r.p("c") == null && r.p("a") == null && r.p("appid") != null) {
                json(ex, token(r));
            } else {
                json(ex, dispatch(r));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A tiny page whose .header-text element (the title WebViewActivity reads) holds the title. */
    static byte[] html(String title, String text) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1 class=\"header-text\">"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject token(Req r) {
        if (r.p("appid").isEmpty()) {
            return Reply.fail("appid missing");
        }
        JsonObject t = new JsonObject();
        t.addProperty("token", random());
        t.addProperty("expir_time", System.currentTimeMillis() / 1000 + 2 * 3600);
        synchronized (Store.class) {
            Store.table("tokens").add(t);
        }
        return Reply.ok(t);
    }

    private JsonObject dispatch(Req r) {
        String action = r.p("c") + "/" + r.p("a");
        Handler h = handlers.get(action);
        if (h == null) {
            return Reply.fail("unknown action " + action);
        }
        synchronized (Store.class) {
            try {
                return h.handle(r);
            } catch (Fail f) {
                return f.reply;
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.fail("server error in " + action + ": " + e);
            }
        }
    }

    private static void form(Req r, String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            r.fields.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 240x240 PNG of one colour taken from the name's hash (mid tones, so text over it reads). */
    static byte[] png(String name) throws IOException {
        int w = 240, h = 240, hash = name.hashCode();
        for (int i = 0; i < 2; i++) {
            hash = (hash ^ (hash >>> 16)) * 0x45d9f3b;
        }
        byte[] rgb = {(byte) (60 + (hash & 0x7f)), (byte) (60 + ((hash >> 8) & 0x7f)), (byte) (60 + ((hash >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        png.write(t);
        png.write(data);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
