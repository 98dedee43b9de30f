package shopserver;

import com.google.gson.JsonObject;

/** Thrown by a handler of the shop server stand-in (see ShopServer): its reply is sent as the answer. */
public class Fail extends RuntimeException {
    final JsonObject reply;

    public Fail(String info) {
        this(Reply.fail(info));
    }

    public Fail(JsonObject reply) {
        super(reply.toString());
        this.reply = reply;
    }
}
