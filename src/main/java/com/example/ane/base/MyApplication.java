/*
 * Process-wide holder. On create it stores itself, builds the single Volley queue and starts push.
 * Static fields carry the logged-in user, the selected site and each report's filters between
 * screens, and static get/set wrap one private SharedPreferences file. The static helpers use the
 * instance set in onCreate, so they work only after Application.onCreate has run.
 */
package com.example.ane.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.bean.KjMarkFilterBean;
import com.example.ane.bean.KjUserInfo;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

    private static final String SP_NAME = "ane";

    /**
     * Set in onCreate; getSp and getNetworkType dereference it.
     */
    private static MyApplication instance;

    //登录用户及当前选择的站点
    public static KjUserInfo kjUserInfo;
    /**
     * These static fields live only in memory and are null again after the process is recreated,
     * so readers must handle null.
     */
    public static KjUserInfo.SitelistBean sitelistBean;

    //各报表的筛选条件
    public static KjFilterBean kjRateFilterBean;
    public static KjFilterBean kjDebtFilterBean;
    public static KjFilterBean kjJyDataCargoFilter;
    public static KjFilterBean kjJyDataIncomeFilter;
    public static KjFilterBean kjJyDataMiniFilter;
    public static KjMarkFilterBean kjMarkFilter;

    //未出货清单的日期
    public static String wchDate;

    //本次运行是否还要自动检查更新
    public static boolean isUpdate = true;

    //volley请求队列
    public static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built from the application context so the queue never holds an Activity; getHttpQueues
        // returns this same queue to every caller.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        //极光推送初始化
        JPushInterface.init(this);
    }

    public static RequestQueue getHttpQueues() {
        return requestQueue;
    }

    private static SharedPreferences getSp() {
        return instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void set(String key, String value) {
        // apply writes to disk in the background, but the in-memory copy updates at once, so a get
        // right after sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * 获取网络类型
     * @return 0 无网络，1 wifi，2 其他网络
     */
    public static int getNetworkType() {
        // For example, a connected Wi-Fi network gives 1 and connected mobile data gives 2. No
        // active network, or one that is still connecting, gives 0.
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }
}
