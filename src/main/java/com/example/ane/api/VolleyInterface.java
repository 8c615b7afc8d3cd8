/*
 * Turns Volley's two callback interfaces into one abstract class. A subclass implements
 * onMySuccess and onMyError, and loadingListener and errorListener each return a new anonymous
 * listener that forwards to this instance. VolleyRequest passes both listeners to the
 * StringRequest it builds, so each request reports back to its own instance.
 */
package com.example.ane.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * volley请求回调：每个实例有自己的监听，结果交给onMySuccess/onMyError
 */
public abstract class VolleyInterface {

    //调用处传入构造方法，只为保持签名，不用于分发结果（多个请求同时进行时不会串）
    public static Response.Listener<String> mListener;
    public static Response.ErrorListener mErrorListener;

    public VolleyInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    }

    /**
     * Receives the raw response body as a string; under Volley's default delivery it runs on the
     * main thread.
     */
    public abstract void onMySuccess(String result);

    /**
     * Receives the failure once Volley gives up after its retry policy; with default delivery it
     * also runs on the main thread.
     */
    public abstract void onMyError(VolleyError error);

    //请求成功的监听
    public Response.Listener<String> loadingListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
            }
        };
    }

    //请求失败的监听
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
    }
}
