// Stand-in for the JPush push SDK, which no registry serves: no server is contacted. It keeps a
// locally made registration id and the last alias/tags in SharedPreferences, and answers every
// alias/tag request with code 0 on the main thread, as the SDK answers asynchronously.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REG_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        Log.d(TAG, "init, registrationId=" + getRegistrationID(context));
    }

    /** A stable id, made on the first call and kept from then on. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_REG_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REG_ID, id).commit();
        }
        return id;
    }

    /** A null alias or null tags leave the stored value unchanged. */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString(KEY_ALIAS, alias);
        }
        final Set<String> copy = tags == null ? null : new HashSet<>(tags);
        if (copy != null) {
            editor.putStringSet(KEY_TAGS, copy);
        }
        editor.commit();
        Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + copy);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, copy);
                }
            });
        }
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        setAliasAndTags(context, null, tags, callback);
    }

    /** The last alias set, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    /** The last tags set (empty if none). */
    public static Set<String> getTags(Context context) {
        Set<String> tags = prefs(context).getStringSet(KEY_TAGS, null);
        return tags == null ? Collections.<String>emptySet() : new HashSet<>(tags);
    }
}
