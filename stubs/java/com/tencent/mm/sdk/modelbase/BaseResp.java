// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer to a request (errCode 0 = ok).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
