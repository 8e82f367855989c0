/*
 * Static entry points: getConfig returns the shared configuration builder for a context, and
 * newRequest starts a fresh request builder on each call.
 */
package com.belvenex.http;

import android.content.Context;

import com.belvenex.http.config.HttpConfig;
import com.belvenex.http.config.HttpRequest;

public class HttpFacade {

    public static HttpConfig.Builder getConfig(Context context) {
        return HttpConfig.Builder.getInstance(context);
    }

    public static HttpRequest.RequestBuilder newRequest() {
        return new HttpRequest.RequestBuilder();
    }

}
