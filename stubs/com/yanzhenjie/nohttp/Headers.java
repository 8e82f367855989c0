// Stand-in for NoHttp's Headers (com.yanzhenjie.nohttp, not served by any registry): the response headers.
package com.yanzhenjie.nohttp;

public class Headers {
    private final okhttp3.Headers values;

    public Headers(okhttp3.Headers values) {
        this.values = values;
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
