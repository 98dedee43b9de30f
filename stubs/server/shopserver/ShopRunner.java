package shopserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Robolectric runner of the start command and the tests: starts the shop server stand-in once per
 * JVM and points the app at it (system property "shop.server", read by AppData) before any sandbox
 * loads AppData. The server's package and Gson are shared with the sandboxes, so a test sees the very
 * Store and JsonObjects the server works on.
 */
public class ShopRunner extends RobolectricTestRunner {

    static {
        System.setProperty("shop.server", ShopServer.get().url());
    }

    public ShopRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
