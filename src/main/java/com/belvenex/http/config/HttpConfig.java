/*
 * Collects HTTP client settings through a process-wide Builder and passes them to
 * HttpInitializer.applyConfig when submit is called. The constructor fills in defaults: tag
 * "NoHttpRxUtils", one thread, the error text from the error_unknow string resource, and a fresh
 * NoHttp InitializationConfig builder. Builder setters write straight into the one HttpConfig
 * instance the Builder owns, while addHeader goes to that NoHttp builder. The package-private
 * getters are read by code in this package, and the timeout getters convert seconds to
 * milliseconds.
 */
package com.belvenex.http.config;

import android.content.Context;

import com.belvenex.http.R;
import com.belvenex.http.listener.DialogProvider;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;

public class HttpConfig {

    private Context context;
    private String errorMessage;
    private int threadCount;
    private int retryCount;
    private int executorType;
    private boolean cacheEnabled;
    private boolean cookieEnabled;
    private boolean debugEnabled;
    private String tag;
    private int readTimeout = 30;
    /**
     * Field initializers run in declaration order, so this copies readTimeout's starting value of
     * 30, and a later setReadTimeout call leaves it unchanged.
     */
    private int connectTimeout = readTimeout;
    private int downloadThreadCount = 1;
    private DialogProvider dialogProvider;

    private boolean sslEnabled;
    private InputStream keyStream;
    private HostnameVerifier hostnameVerifier;

    /**
     * Needs a Context whose resources hold error_unknow, because the default error message is read
     * here.
     */
    private HttpConfig(Context context){
        this.tag = "NoHttpRxUtils";
        this.threadCount = 1;
        this.context = context;
        this.initializationBuilder = InitializationConfig.newBuilder(context);
        this.errorMessage = this.context.getResources().getString(R.string.error_unknow);
    }

    /**
     * Assigned in the constructor, which runs after all field initializers, so declaring it below
     * the constructor changes nothing.
     */
    private InitializationConfig.Builder initializationBuilder;
    private DBCookieStore.CookieStoreListener cookieStoreListener;

    String getErrorMessage() {
        return errorMessage;
    }

    DialogProvider getDialogProvider() {
        return dialogProvider;
    }

    boolean getDebugEnabled() {
        return debugEnabled;
    }

    String getTag() {
        return tag;
    }

    Context getContext() {
        return context;
    }

    int getExecutorType() {
        return executorType;
    }

    // Timeouts are stored in seconds and returned in milliseconds.
    int getReadTimeout() {
        // For example, the default 30 gives 30000; any value above 2147483 overflows int when
        // multiplied.
        return readTimeout * 1000;
    }

    int getConnectTimeout() {
        return connectTimeout * 1000;
    }

    boolean getCacheEnabled() {
        return cacheEnabled;
    }

    boolean getCookieEnabled() {
        return cookieEnabled;
    }

    public int getDownloadThreadCount() {
        return downloadThreadCount;
    }

    int getThreadCount() {
        return threadCount;
    }

    boolean getSslEnabled() {
        return sslEnabled;
    }

    InputStream getKeyStream() {
        return keyStream;
    }

    HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    InitializationConfig.Builder getInitializationBuilder() {
        return initializationBuilder;
    }

    DBCookieStore.CookieStoreListener getCookieStoreListener() {
        return cookieStoreListener;
    }

    int getRetryCount() {
        return retryCount;
    }

    public static class Builder {

        /**
         * Static, so every caller of getInstance shares one Builder and therefore one HttpConfig.
         */
        private static Builder sharedInstance;
        private HttpConfig config;

        Builder(Context context) {
            config = new HttpConfig(context);
        }

        public static Builder getInstance(Context context) {
            // Only the first call uses its Context; later calls return the existing Builder and
            // ignore the argument.
            sharedInstance = sharedInstance == null ? new Builder(context) : sharedInstance;
            return sharedInstance;
        }

        /**
         * Returns null until getInstance(Context) has run at least once.
         */
        public static Builder getInstance() {
            return sharedInstance;
        }

        public HttpConfig getConfig() {
            return config;
        }

        public Builder setExecutorType(int type) {
            config.executorType = type;
            return this;
        }

        /**
         * Takes seconds, as getReadTimeout multiplies by 1000.
         */
        public Builder setReadTimeout(int timeout) {
            config.readTimeout = timeout;
            return this;
        }

        /**
         * Takes seconds, because getConnectTimeout multiplies by 1000.
         */
        public Builder setConnectTimeout(int timeout) {
            config.connectTimeout = timeout;
            return this;
        }

        public Builder setCacheEnabled(boolean enabled) {
            config.cacheEnabled = enabled;
            return this;
        }

        public Builder setCookieEnabled(boolean enabled) {
            config.cookieEnabled = enabled;
            return this;
        }

        public Builder setDebugEnabled(boolean enabled) {
            config.debugEnabled = enabled;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setThreadCount(int count) {
            config.threadCount = count;
            return this;
        }

        public Builder setDownloadThreadCount(int count) {
            config.downloadThreadCount = count;
            return this;
        }

        public Builder addHeader(String key, String value) {
            // The header goes directly to NoHttp's builder instead of into a field of this
            // config.
            config.initializationBuilder.addHeader(key, value);
            return this;
        }

        public Builder setRetryCount(int count) {
            config.retryCount = count;
            return this;
        }

        public Builder setErrorMessage(String message) {
            config.errorMessage = message;
            return this;
        }

        /**
         * Passes the same config object on every call, so setters used between calls change what a
         * repeated submit passes.
         */
        public void submit() {
            HttpInitializer.getInstance().applyConfig(config);
        }

    }

}
