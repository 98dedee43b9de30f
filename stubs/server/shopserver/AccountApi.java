package shopserver;

/** Shop server stand-in, area account: sign-in and registration, codes, member centre, addresses, messages, favourites. */
public class AccountApi {

    static void register(ShopServer s) {
    }
}
