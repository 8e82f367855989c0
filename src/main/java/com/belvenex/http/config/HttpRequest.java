/*
 * Holds one HTTP call's settings. RequestBuilder sets them fluently, then copies them into an
 * HttpRequest, which has no setters and is read through mostly package-private getters. On
 * execute, the builder creates the request, wraps it in a RequestHandle and returns that as a
 * CancelListener. Unset numeric options stay at -1. Timeouts are stored in seconds but read back
 * in milliseconds.
 */
package com.belvenex.http.config;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvenex.http.listener.CancelListener;
import com.belvenex.http.listener.DialogProvider;
import com.belvenex.http.listener.HttpCallback;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Http请求传输对象
 */
@SuppressWarnings("unused")
public class HttpRequest<T> {

    //请求方式标志(POST,GET,PUT,DELETE,PATCH等)
    private RequestMethod method;
    //请求地址
    private String url;
    //请求参数
    private Map<String, Object> params;
    //请求头数据
    private Map<String, String> headers;
    //请求优先级
    private int priority = -1;
    //请求重试次数
    private int maxRetries = -1;

    /**
     * Image options carried with the request; null unless the builder sets them.
     */
    private Bitmap.Config imageConfig;
    private ImageView.ScaleType scaleType;

    /**
     * Null unless the builder sets it; getDialogProvider then fills it from the initializer's
     * global provider.
     */
    private DialogProvider dialogProvider;

    private Object tag;

    private boolean shouldRetry = true;
    //连接超时，单位秒
    private int connectTimeout = -1;
    //读取超时，单位秒
    private int readTimeout = -1;
    /**
     * Stays at -1 when unset, like the other numeric options.
     */
    private int retryCount = -1;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    //请求数据
    private RequestData data;
    //结果回调
    private HttpCallback<T> callback;
    //返回数据处理转换类
    private Class<T> responseClass;
    private String errorMessage;



    /**
     * No-arg constructor kept private; requests are built through the typed constructor below.
     */
    private HttpRequest() {

    }

    HttpRequest(Class<T> clazz, HttpCallback<T> callback) {
        this.responseClass = clazz;
        this.callback = callback;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    RequestData getData() {
        return data;
    }

    String getCacheKey(){return cacheKey;}

    CacheMode getCacheMode(){return cacheMode;}

    int getRetryCount(){return retryCount;}

    //连接超时
    int getConnectTimeout() {
        // Only positive values are converted: 15 seconds gives 15000, while -1 (unset) and 0 are
        // returned unchanged.
        return connectTimeout > 0 ? connectTimeout * 1000 : connectTimeout;
    }

    //读取超时
    int getReadTimeout() {
        // Same conversion as the connect timeout: 30 becomes 30000, and -1 stays -1.
        return readTimeout > 0 ? readTimeout * 1000 : readTimeout;
    }


    String getUrl() {
        return url;
    }

    RequestMethod getMethod() {
        return method;
    }

    Map<String, Object> getParams() {
        return params;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    int getPriority() {
        return priority;
    }

    int getMaxRetries() {
        return maxRetries;
    }

    Bitmap.Config getImageConfig() {
        return imageConfig;
    }

    ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Object getTag() {
        return tag;
    }

    public boolean shouldRetry() {
        return shouldRetry;
    }

    public DialogProvider getDialogProvider() {
        // Falls back to the provider stored by HttpInitializer and caches it in this request. If
        // none was applied there either, the field stays null and the lookup repeats on the next
        // call.
        dialogProvider = dialogProvider == null ? HttpInitializer.getInstance().getDialogProvider() : dialogProvider;
        return dialogProvider;
    }

    public HttpCallback<T> getCallback() {
        return callback;
    }

    Class<T> getResponseClass() {
        return responseClass;
    }


    /**
     * Collects the settings for a request, and each setter returns this for chaining. One builder
     * can be executed more than once. All requests made from it share its params map, because
     * createRequest copies the reference, not the map.
     */
    public static class RequestBuilder {
        private RequestMethod method;
        private String url;
        private Map<String, Object> params;
        private Map<String, String> headers;
        private int priority = -1;
        private int maxRetries = -1;
        private Bitmap.Config imageConfig;
        private ImageView.ScaleType scaleType;
        private DialogProvider dialogProvider;
        private Object tag;
        //错误返回时默认显示
        private String errorMessage;
        private RequestData data;
        private boolean shouldRetry = true;

        //连接超时，单位秒
        private int connectTimeout = -1;
        //读取超时，单位秒
        private int readTimeout = -1;
        private int retryCount = -1;
        private String cacheKey;
        private CacheMode cacheMode = CacheMode.DEFAULT;

        /**
         * errorMessage defaults to the configured error message. If that lookup fails, for example
         * before setup, the failure is logged and errorMessage stays null.
         */
        public RequestBuilder() {
            try {
                errorMessage = HttpConfig.Builder.getInstance().getConfig().getErrorMessage();
            } catch (Exception e) {
                Logger.e("NoHttpUtils捕获异常：请先初始化框架");
                e.printStackTrace();
            }
        }

        public RequestBuilder get() {
            method = RequestMethod.GET;
            return this;
        }

        public RequestBuilder post() {
            method = RequestMethod.POST;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParam(String key, Object value) {
            // Creates the map on first use. A repeated key replaces the earlier value.
            params = params == null ? new HashMap<String, Object>() : params;
            params.put(key, value);
            return this;
        }

        public RequestBuilder addParams(Map<String, Object> params) {
            // Merges into the existing map. A null argument makes putAll throw
            // NullPointerException.
            this.params = this.params == null ? new HashMap<String, Object>() : this.params;
            this.params.putAll(params);
            return this;
        }

        public RequestBuilder setDialogProvider(DialogProvider dialogProvider) {
            this.dialogProvider = dialogProvider;
            return this;
        }

        public RequestBuilder setShouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
            return this;
        }

        /**
         * Replaces the default read from the config in the constructor; null is accepted.
         */
        public RequestBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }



        /**
         * Builds a request from the builder's current state. The RequestHandle comes back typed
         * only as a CancelListener.
         */
        public <T> CancelListener execute(Class<T> clazz, HttpCallback<T> callback) {
            return wrapRequest(clazz, callback);
        }


        private <T> RequestHandle<T> wrapRequest(Class<T> clazz, HttpCallback<T> callback) {
            HttpRequest<T> request = createRequest(clazz, callback);
            return new RequestHandle<>(request);
        }



        /**
         * Copies field by field. An option added to both classes must also be copied here, or the
         * request keeps that field's default.
         */
        private <T> HttpRequest<T> createRequest(Class<T> clazz, HttpCallback<T> callback) {
            HttpRequest<T> request = new HttpRequest<>(clazz, callback);
            request.method = method;
            request.url = url;
            request.params = params;
            request.headers = headers;
            request.priority = priority;
            request.maxRetries = maxRetries;
            request.imageConfig = imageConfig;
            request.scaleType = scaleType;
            request.dialogProvider = dialogProvider;
            request.tag = tag;
            request.shouldRetry = shouldRetry;

            request.connectTimeout = connectTimeout;
            request.readTimeout = readTimeout;
            request.retryCount = retryCount;
            request.cacheKey=cacheKey;
            request.cacheMode=cacheMode;

            request.data=data;
            request.errorMessage = errorMessage;
            return request;
        }
    }
}
