/*
 * Volley request that decodes a response body as text, treats a JSON object whose "result" is 0 as
 * an error, and otherwise delivers either a Gson-mapped object of the given class or the raw text.
 * parseNetworkResponse runs first and stores the decoded text in jsonStr. deliverResponse then
 * reads that same field, so it depends on the parse step having filled it. When a ResponceString
 * callback was supplied, Gson mapping is skipped and only the raw text reaches the caller.
 */
package com.android.volley.ba.http;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ResponceString;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T>{
    private final Response.Listener<T> listener;
    private Gson gson;
    private Class<T> mClass;
    /**
     * Set only by the constructor that takes a ResponceString; when non-null it switches the
     * request to raw-text delivery.
     */
    private ResponceString responceString;

    /**
     * Written during parsing and read during delivery, so it carries the body between the two
     * steps.
     */
    private String jsonStr;
    public GsonRequest(int method, String url, Response.Listener<T> listener,
                       Response.ErrorListener errlistener,
                       Class<T> pClass) {
        super(method, url, errlistener);
        this.listener = listener;
        this.mClass=pClass;
        gson = new Gson();
    }
    /**
     * Same setup as the first constructor, with the method fixed to GET.
     */
    public GsonRequest(String url, Response.Listener<T> listener,
                       Response.ErrorListener errlistener,
                       Class<T> pClass) {
        super(Method.GET, url, errlistener);
        this.listener = listener;
        this.mClass=pClass;
        gson = new Gson();
    }
    /**
     * POST variant that hands the form parameters to setParams.
     */
    public GsonRequest(String url, Response.Listener<T> listener,
                       Response.ErrorListener errlistener,
                       Class<T> pClass,Map<String, String> param) {
        super(Method.POST, url, errlistener);
        this.listener = listener;
        this.mClass=pClass;
        gson = new Gson();
        setParams(param);
    }
    public GsonRequest(String url, Response.Listener<T> listener,
                       Response.ErrorListener errlistener,
                       Class<T> pClass,Map param, ResponceString responceString) {
        super(Method.POST, url, errlistener);
        this.listener = listener;
        this.mClass=pClass;
        this.responceString=responceString;
        gson = new Gson();
        setParams(param);
    }
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // The charset comes from the response headers through HttpHeaderParser.parseCharset.
            jsonStr=new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.i("GsonRequest",""+jsonStr);

            //解析json中的错误信息
            try{
                JSONObject jsonObject=new JSONObject(jsonStr);
                // optInt yields 0 when "result" is absent or not numeric, so a body like
                // {"info":"x"} is also reported as an error.
                int result=jsonObject.optInt("result");
                String info=jsonObject.optString("info");
                if(result==0){
                    Log.i("wang", "response error info is " + info);
                    //出现错误信息，直接返回错误
                    return Response.error(new ParseError(jsonStr,info));
                }
            }catch(JSONException e){
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
            if(responceString!=null){
                // 原样的回复在主线程的deliverResponse里交给responceString
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            // Gson maps the whole body onto mClass; the "result" and "info" keys are mapped only
            // if that class declares them.
            T t= gson.fromJson(jsonStr, mClass);
            return Response.success(
                    t,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

    }


    @Override
    protected void deliverResponse(T response) {
        if(responceString!=null){
            // The parsed response argument is ignored on this path; the callback gets the text
            // saved during parsing.
            responceString.onResponce(jsonStr);
            return;
        }
        listener.onResponse(response);
    }
}
