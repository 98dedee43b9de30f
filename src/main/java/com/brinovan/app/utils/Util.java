/*
 * Mixed helpers: fetching and storing the API token via Volley, emptiness checks, number parsing
 * with defaults, a network check, a blocking HTTP GET, PBKDF2 password hashing and
 * seconds-to-clock formatting. Only the token methods share state: they write the token through
 * SharedPreferanceUtils and use the application's request queue.
 */
package com.brinovan.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinovan.app.AppData;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.Constant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Util {

    public interface TokenCallback {
        void onTokenSuc();

        void onTokenError();
    }

    /**
     * Fire-and-forget variant: the token is still saved, but nobody is told the outcome.
     */
    public static void getTokenAndPutToSP(Context context) {
        getTokenAndPutToSP(context, null);
    }

    /**
     * 获取token并保存：与MainActivity.getToken相同的请求，直接加入队列（不经过HttpUtils.prepareRequest）
     */
    public static void getTokenAndPutToSP(final Context context, final TokenCallback callback) {
        StringRequest req = new StringRequest(AppData.TOKEN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Success needs "result" equal to 1. A missing result reads as -100 and so
                    // fails. On success the token and expiry go to preferences before onTokenSuc.
                    if (object.optInt("result", -100) == 1) {
                        JSONObject data = object.getJSONObject("data");
                        SharedPreferanceUtils.putString(context, Constant.TOKEN, data.getString("token"));
                        SharedPreferanceUtils.putLong(context, Constant.EXPIR_TIME, data.getLong("expir_time"));
                        if (callback != null) {
                            callback.onTokenSuc();
                        }
                        // Returning here skips the error call below, so the callback gets exactly
                        // one of its two methods.
                        return;
                    }
                } catch (Exception e) {
                    // Parse errors, such as bad JSON or a missing data, token or expir_time, land
                    // here and then fall through to onTokenError.
                    LogUtils.d("获取token失败！");
                }
                if (callback != null) {
                    callback.onTokenError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors reported by Volley also end in onTokenError.
                if (callback != null) {
                    callback.onTokenError();
                }
            }
        });
        BrinovanApplication.mRequestQueue.add(req);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 同步GET，返回内容；失败返回null
     */
    public static byte[] httpGet(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // Blocks the calling thread. On the main thread Android throws
            // NetworkOnMainThreadException, which is caught below and gives null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block closes the stream and disconnects on every path, including the
            // early returns.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static int parseInt(String s, int def) {
        try {
            // trim lets " 12 " give 12. Null, blank, malformed or out-of-range text all give def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 存进设置的密码：以账号为盐的PBKDF2散列(Base64)，不存明文
     */
    public static String hashPassword(String account, String password) {
        try {
            // 10000 PBKDF2-HMAC-SHA1 rounds with the account's UTF-8 bytes as salt produce a
            // 256-bit key: 32 bytes, or 44 Base64 characters. The same account and password always
            // give the same text, so stored and entered values compare directly. Any failure gives
            // "".
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), account.getBytes("UTF-8"), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 秒数转成倒计时文字 "HH:mm:ss"（小时可超过24），TimeCountView.initTime读取此格式
     */
    public static String formatSecond(int second) {
        return secToTime(second);
    }

    /**
     * 秒数转成 "HH:mm:ss"
     */
    public static String secToTime(int time) {
        // Negatives are clamped to zero, giving "00:00:00".
        if (time < 0) {
            time = 0;
        }
        // 3725 gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds, so "01:02:05". Hours
        // are not wrapped, so 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }
}
