/*
 * Callback that receives a response body as raw text.
 */
package com.android.volley.toolbox;

public interface ResponceString {

    /**
     * 取json返回结果字符串
     * @param responce
     */
public void onResponce(String responce);
}
