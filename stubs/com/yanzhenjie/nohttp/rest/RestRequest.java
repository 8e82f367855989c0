// Stand-in for NoHttp's RestRequest (com.yanzhenjie.nohttp, not served by any registry): a request whose
// answer is parsed into T by the subclass.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends BasicRequest {
    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
