package com.belvenex.http.config;

import android.content.Context;

import com.download.core.p;
import com.download.core.w;
import com.belvenex.http.listener.DialogProvider;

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

    /**
     * The instance is created on the first call. Every later call returns that same instance.
     */
    static HttpInitializer getInstance() {
        instance = instance == null ? new HttpInitializer() : instance;
        return instance;
    }

    /**
     * A null config leaves the global setup untouched, including the stored dialog provider.
     */
    void applyConfig(HttpConfig config) {
        if (config == null) {
            return;
        }
        Context context=config.getContext();
        com.d.a.c.d_2.a_2 storeListener =config.getCacheStore();
        com.d.a.c.d_2 cookieStorage=new com.d.a.c.d_2(context);
        // The cache store listener is attached only when the config provides one.
        if (storeListener !=null){
            cookieStorage.a(storeListener);
        }

        com.d.a.m recMode;
        // Only -1 selects w. Both -2 and every other value select p.
        switch (config.getMaxRetry()){
            case -2:
                recMode=new p();
                break;
            case -1:
                recMode=new w();
                break;
            default:
                recMode=new p();
        }
        com.d.a.j.a_2 requestBuilder=config.getRequestQueue()
                .a(config.getReadTimeout())
                .b(config.getConnectTimeout())
                .a(new com.d.a.b.d_2(context).a(config.getCacheEnabled()))
                .a(cookieStorage.a(config.getCookieEnabled()))
                .a(recMode)
                .c(config.getPoolSize());

        if (config.getSslEnabled()) {
            //Https证书
            InputStream stream = config.getKeyStream();
            // A supplied key stream builds the SSL context from that stream. Otherwise SslHelper's
            // default context is used.
            SSLSocketFactory factory = stream != null ? SslHelper.getSslContext(stream).getSocketFactory() : SslHelper.getSslContext().getSocketFactory();
            requestBuilder.a(factory);
            //https的hostnameVerifier
            HostnameVerifier verifier = config.getHostnameVerifier();
            // If the config has no hostname verifier, SslHelper.HOSTNAME_VERIFIER is used.
            if (verifier != null) {
                requestBuilder.a(verifier);
            } else {
                requestBuilder.a(SslHelper.HOSTNAME_VERIFIER);
            }

        }

        com.d.a.n.a(requestBuilder.a());
        com.d.a.k.a(config.getRedirectEnabled());
        com.d.a.k.a(config.getTag());
        // Kept as the fallback for requests built without their own dialog provider.
        dialogProvider = config.getListener();
    }

    public DialogProvider getDialogProvider() {
        return dialogProvider;
    }
}
