// Stand-in for NoHttp's StorageSpaceNotEnoughError (com.yanzhenjie.nohttp, not served by any registry).
package com.yanzhenjie.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {
    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
