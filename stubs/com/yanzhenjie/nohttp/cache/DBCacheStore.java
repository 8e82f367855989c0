// Stand-in for NoHttp's DBCacheStore (com.yanzhenjie.nohttp, not served by any registry): only its switch;
// the stand-in keeps no response cache, so every answer comes from the network.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

public class DBCacheStore {
    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enabled) {
        return this;
    }
}
