/*
 * Turns a finished HttpConfig into NoHttp's global setup. It builds database-backed cookie and
 * cache stores, picks a network executor, and applies timeouts, retries and the optional SSL
 * settings. It then initializes NoHttp and its logger. The lazily created singleton also keeps the
 * config's dialog provider, which requests fall back to when they set none. Until applyConfig has
 * run with a non-null config, getDialogProvider returns null.
 */
package com.belvenex.http.config;

import android.content.Context;

import com.belvenex.http.listener.DialogProvider;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NetworkExecutor;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.URLConnectionNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Description: 框架配置初始化
 */
public class HttpInitializer {

    private static HttpInitializer instance;
    private DialogProvider dialogProvider;

    private HttpInitializer() {

    }

    static HttpInitializer getInstance() {
        // Created on the first call and reused afterwards.
        instance = instance == null ? new HttpInitializer() : instance;
        return instance;
    }

    void applyConfig(HttpConfig config) {
        // A null config is ignored, which leaves NoHttp and the stored provider untouched.
        if (config == null) {
            return;
        }
        Context context=config.getContext();
        DBCookieStore.CookieStoreListener storeListener =config.getCookieStoreListener();
        DBCookieStore cookieStorage=new DBCookieStore(context);
        // The listener is optional. Without it, the cookie store is used as created.
        if (storeListener !=null){
            cookieStorage.setCookieStoreListener(storeListener);
        }

        NetworkExecutor executor;
        // Only -1 selects URLConnectionNetworkExecutor. Both -2 and every other value select OkHttpNetworkExecutor.
        switch (config.getExecutorType()){
            case -2:
                executor=new OkHttpNetworkExecutor();
                break;
            case -1:
                executor=new URLConnectionNetworkExecutor();
                break;
            default:
                executor=new OkHttpNetworkExecutor();
        }
        // Starts from the config's own InitializationConfig builder, so options already set there
        // are kept unless one of these chained calls sets the same option.
        InitializationConfig.Builder requestBuilder=config.getInitializationBuilder()
                .readTimeout(config.getReadTimeout())
                .connectionTimeout(config.getConnectTimeout())
                .cacheStore(new DBCacheStore(context).setEnable(config.getCacheEnabled()))
                .cookieStore(cookieStorage.setEnable(config.getCookieEnabled()))
                .networkExecutor(executor)
                .retry(config.getRetryCount());

        if (config.getSslEnabled()) {
            //Https证书
            InputStream stream = config.getKeyStream();
            // With a key stream, the SSL context is built from that stream; otherwise SslHelper's
            // default context is used.
            SSLSocketFactory factory = stream != null ? SslHelper.getSslContext(stream).getSocketFactory() : SslHelper.getSslContext().getSocketFactory();
            requestBuilder.sslSocketFactory(factory);
            //https的hostnameVerifier
            HostnameVerifier verifier = config.getHostnameVerifier();
            // A verifier supplied by the caller takes precedence over SslHelper's shared one.
            if (verifier != null) {
                requestBuilder.hostnameVerifier(verifier);
            } else {
                requestBuilder.hostnameVerifier(SslHelper.HOSTNAME_VERIFIER);
            }

        }

        // Runs only after every builder option is set, because build() fixes the values that
        // NoHttp receives.
        NoHttp.initialize(requestBuilder.build());
        Logger.setDebug(config.getDebugEnabled());
        Logger.setTag(config.getTag());
        // Each applyConfig call overwrites this, so requests see the provider from the most
        // recently applied config.
        dialogProvider = config.getDialogProvider();
    }

    public DialogProvider getDialogProvider() {
        return dialogProvider;
    }
}
