package shopserver;

/** Shop server stand-in, area cart: cart lines and totals, checkout, coupons, payment. */
public class CartApi {

    static void register(ShopServer s) {
    }
}
