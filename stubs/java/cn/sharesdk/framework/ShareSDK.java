// Stand-in for ShareSDK's ShareSDK (sharing and sign-in service, not rebuilt): hands out a Platform by
// name; no platform ever signs in or shares (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
