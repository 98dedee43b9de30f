// Stand-in for Alipay's PayTask (payment service, not rebuilt): nothing is ever paid. pay answers at
// once, in Alipay's result form, that the payment was not made (resultStatus 6001); no account is
// found on the device.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={6001};memo={未支付};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
