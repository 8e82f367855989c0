// Stand-in for NoHttp's NotFoundCacheError (com.yanzhenjie.nohttp, not served by any registry).
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {
    public NotFoundCacheError(String message) {
        super(message);
    }
}
