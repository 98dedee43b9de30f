// Stand-in for the WeChat SDK's ConstantsAPI: the type of a payment request and its answer.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_PAY_BY_WX = 1;
}
