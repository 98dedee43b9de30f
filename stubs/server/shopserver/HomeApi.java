package shopserver;

/** Shop server stand-in, area home: home page, recommendations, flash sales, brands. */
public class HomeApi {

    static void register(ShopServer s) {
    }
}
