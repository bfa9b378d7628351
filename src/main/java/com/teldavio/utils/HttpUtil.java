/*
 * Wraps one Volley request queue whose requests are redirected to the API_HOST server read through
 * ConfigUtil. Each URL passed to postRequestString keeps its path and query but takes API_HOST's
 * scheme and authority when the request is sent. The instance is built once from the first context
 * given, and later contexts are ignored.
 */
package com.teldavio.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 描述: 网络请求工具类，所有请求发往 config.properties 中 API_HOST 指定的服务器
 */
public class HttpUtil {

    private static HttpUtil mInstance = null;
    private RequestQueue mRequestQueue;

    private HttpUtil(Context cxt) {
        final Uri apiHost = Uri.parse(ConfigUtil.getString(cxt, "API_HOST"));
        // 请求地址的 scheme、host 和端口换成 API_HOST 的，路径不变
        HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The authority covers host, port and any user info, so a port in API_HOST
                // replaces the original one too.
                return Uri.parse(originalUrl).buildUpon()
                        .scheme(apiHost.getScheme())
                        .encodedAuthority(apiHost.getEncodedAuthority())
                        .build().toString();
            }
        };
        // The application context keeps the queue from holding an Activity, and newRequestQueue
        // starts the worker threads at once.
        mRequestQueue = Volley.newRequestQueue(cxt.getApplicationContext(), new HurlStack(rewriter));
    }

    public static synchronized HttpUtil getInstance(Context cxt) {
        if (mInstance == null) {
            mInstance = new HttpUtil(cxt);
        }
        return mInstance;
    }

    /**
     * POST 请求，params 作为表单参数
     */
    public void postRequestString(String url, final Map<String, String> params,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // getParams returns the caller's map itself, which Volley reads when it builds the form
        // body.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Responses and errors reach the listeners through Volley's delivery, which uses the main
        // thread by default.
        mRequestQueue.add(request);
    }
}
