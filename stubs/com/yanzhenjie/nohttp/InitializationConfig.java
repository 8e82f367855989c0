// Stand-in for NoHttp's InitializationConfig (com.yanzhenjie.nohttp, not served by any registry): the
// settings NoHttp.initialize takes, turned into the OkHttp client that every request goes through.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class InitializationConfig {
    final Map<String, String> headers;
    final NetworkExecutor executor;
    final int retry;
    final OkHttpClient client;

    private InitializationConfig(Builder builder) {
        headers = builder.headers;
        executor = builder.executor;
        retry = builder.retry;
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS);
        if (builder.cookieStore != null) {
            client.cookieJar(builder.cookieStore);
        }
        if (builder.sslSocketFactory != null) {
            client.sslSocketFactory(builder.sslSocketFactory);
        }
        if (builder.hostnameVerifier != null) {
            client.hostnameVerifier(builder.hostnameVerifier);
        }
        this.client = client.build();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;
        private DBCookieStore cookieStore;
        /**
         * Requests go through the OkHttp executor by default here, whereas NoHttp's own default is
         * its URLConnection executor.
         */
        private NetworkExecutor executor = new OkHttpNetworkExecutor();
        private int retry;
        private SSLSocketFactory sslSocketFactory;
        private HostnameVerifier hostnameVerifier;

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder connectionTimeout(int timeout) {
            connectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /**
         * The given store is dropped, whereas NoHttp keeps responses in it and can answer from it.
         */
        public Builder cacheStore(DBCacheStore cacheStore) {
            return this;
        }

        public Builder cookieStore(DBCookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            this.executor = executor;
            return this;
        }

        public Builder retry(int retry) {
            this.retry = retry;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory) {
            sslSocketFactory = factory;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
