// Stand-in for the JCore client's JCollectionAuth: records whether the app lets the push SDK
// collect device data. The stand-in collects nothing, so the flag is only kept.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static volatile boolean auth = true;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
