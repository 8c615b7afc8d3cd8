// Stand-in for the JPush push SDK, which no registry serves: the callback that receives the
// result of setting an alias and/or tags (code 0 means success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
