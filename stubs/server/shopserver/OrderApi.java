package shopserver;

/** Shop server stand-in, area orders: order list and detail, status changes, logistics, comments, after-sales. */
public class OrderApi {

    static void register(ShopServer s) {
    }
}
