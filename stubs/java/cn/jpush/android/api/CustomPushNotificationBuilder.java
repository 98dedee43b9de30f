// Stand-in for JPush's CustomPushNotificationBuilder: the notification layout the app gives the push
// service. The push stand-in shows no notifications, so nothing reads it.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
    }
}
