// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform. Nothing ever signs in, so
// there is no user id.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }
}
