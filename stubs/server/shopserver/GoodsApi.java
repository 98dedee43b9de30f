package shopserver;

/** Shop server stand-in, area goods: categories, search, goods detail, comments. */
public class GoodsApi {

    static void register(ShopServer s) {
    }
}
