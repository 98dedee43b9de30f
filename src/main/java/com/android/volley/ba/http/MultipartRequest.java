/*
 * Builds a Volley POST request that uploads files as multipart/form-data and delivers the response
 * body as a string. Volley asks getBody for the body, and getBody rebuilds it each time from the
 * current params and file list. The body holds the text fields first, then one part per file under
 * the same field name, then the closing boundary. parseNetworkResponse decodes the reply with the
 * charset from its headers, and deliverResponse hands the string to the listener.
 */
package com.android.volley.ba.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传：multipart/form-data，文件放在fileField下，其余参数作为普通字段；
 * 请求体在发送时才生成，所以prepareRequest之后加入的参数（如version）也会带上。返回结果字符串。
 */
public class MultipartRequest extends Request<String> {
    /**
     * Separates the parts of the body; getBodyContentType advertises the same value so the server
     * can split the body apart.
     */
    private static final String BOUNDARY = "----BrinovanFormBoundary7MA4YWxkTrZu0gW";
    private final Response.Listener<String> mListener;
    private final String mFileField;
    /**
     * Each file becomes its own part named mFileField; null means the body carries no file parts
     * at all.
     */
    private final List<File> mFiles;

    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, String fileField, File file,
                            Map<String, String> params) {
        // A null file becomes an empty list, so the request then sends only the text fields.
        this(url, errorListener, listener, fileField, single(file), params);
    }

    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, String fileField, List<File> files,
                            Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFileField = fileField;
        mFiles = files;
        // Params are kept on the base request, and getBody reads them back through getParams.
        setParams(params);
    }

    private static List<File> single(File file) {
        List<File> files = new ArrayList<>();
        if (file != null) {
            files.add(file);
        }
        return files;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Example: params {a=1} and one file x.jpg give a part for a, a part for x.jpg, then
            // the boundary followed by "--" to close the body.
            if (getParams() != null) {
                for (Map.Entry<String, String> e : getParams().entrySet()) {
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
                }
            }
            if (mFiles != null) {
                for (File file : mFiles) {
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFileField
                            + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The file is copied into memory in 4 KB chunks, so the whole body is held in
                    // memory before it is sent.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // Closed in finally so the stream is released even when a read fails part
                        // way.
                        in.close();
                    }
                    // Ends the file's bytes with CRLF so the next boundary starts on its own line.
                    write(out, "\r\n");
                }
            }
            // The trailing "--" after the boundary marks the end of the multipart body.
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // getBody cannot throw checked exceptions, so a file that cannot be read surfaces as
            // an unchecked exception.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the response headers; if Java does not support that name,
            // it falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
