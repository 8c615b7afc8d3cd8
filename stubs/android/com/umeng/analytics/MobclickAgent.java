// Stand-in for the Umeng analytics SDK, which no registry serves: only the calls the app makes,
// and each one merely writes a line to the Android log. Nothing is collected or sent anywhere.
package com.umeng.analytics;

import android.util.Log;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd: " + page);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "onProfileSignIn: " + userId);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "onProfileSignOff");
    }
}
