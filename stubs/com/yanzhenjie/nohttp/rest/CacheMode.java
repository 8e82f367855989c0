// Stand-in for NoHttp's CacheMode (com.yanzhenjie.nohttp, not served by any registry).
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /**
     * DEFAULT is the only mode in this stub, while NoHttp's CacheMode also has others, such as
     * ONLY_READ_CACHE and ONLY_REQUEST_NETWORK.
     */
    DEFAULT
}
