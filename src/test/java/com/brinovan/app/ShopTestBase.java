package com.brinovan.app;

import android.content.Context;

import com.brinovan.app.utils.SharedPreferanceUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests (run them with @RunWith(ShopRunner.class)): a fresh shop server store per test. */
public abstract class ShopTestBase {

    @Before
    public void resetStore() {
        Store.reset();
    }

    /** Runs the main looper until the condition holds (Volley delivers there); fails after ~30 s. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Signs a seeded account in on the server and stores its ticket and login flag as LoginActivity does. */
    protected String signIn(String username) {
        String ticket = ShopServer.get().login(Store.find("users", "username", username));
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferanceUtils.putString(c, Constant.TICKET, ticket);
        SharedPreferanceUtils.putBoolean(c, Constant.IS_LOGIN, true);
        return ticket;
    }
}
