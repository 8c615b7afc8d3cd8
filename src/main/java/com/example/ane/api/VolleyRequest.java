/*
 * Sends GET requests through the application's shared Volley queue, tagged so that a newer request
 * with the same tag cancels the older one. Results reach the caller only through the
 * VolleyInterface listeners attached to each request.
 */
package com.example.ane.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.ane.base.MyApplication;

public class VolleyRequest {

    public static StringRequest stringRequest;

    /**
     * GET请求，同一tag只保留最新的一个
     */
    public static void RequestGet(Context context, String url, String tag, VolleyInterface vif) {
        // Runs before the new request exists, so only earlier requests with this tag are cancelled
        // and their listeners are not called.
        MyApplication.getHttpQueues().cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.GET, url, vif.loadingListener(), vif.errorListener());
        stringRequest.setTag(tag);
        // The first try times out after 5000 ms and one retry is allowed. DefaultRetryPolicy grows
        // the timeout by timeout × multiplier, so the retry waits 10000 ms, and onMyError can
        // arrive about 15 s after the call.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        //下一轮主线程消息再加入队列：切换Fragment时新页面先发请求，旧页面的onDestroyView随后才cancelAll("abcGet")
        final StringRequest request = stringRequest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyApplication.getHttpQueues().add(request);
                MyApplication.getHttpQueues().start();
            }
        });
    }
}
