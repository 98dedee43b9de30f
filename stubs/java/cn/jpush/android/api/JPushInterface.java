// Stand-in for JPush's JPushInterface (push service, not rebuilt): keeps the alias and tags in memory
// and reports success (code 0) on the main thread. No push ever arrives, so the rest does nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static String sAlias;
    private static Set<String> sTags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        report(callback);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        sAlias = alias;
        sTags = tags == null ? new HashSet<String>() : new HashSet<>(tags);
        report(callback);
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    private static void report(final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        final String alias = sAlias;
        final Set<String> tags = new HashSet<>(sTags);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
