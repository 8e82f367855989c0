/*
 * Provides two shared request definitions that build their parameters from the common map for the
 * app context. BaseRequest adds pan, ad_pos and action only when the matching hook returns a
 * non-empty string. Subclasses supply the URL and either override those hooks or extend the map.
 */
package com.daldevel.universe.adsdk;

import android.text.TextUtils;

import java.util.Map;

public class ApiSources {

    public static ApiRequest ytRequest = new YtRequest();

    public static ApiRequest panRequest = new PanRequest();

    public static abstract class BaseRequest implements ApiRequest {

        @Override
        public Map<String, String> getParams() {
            // The map from getCommonParams is modified in place, so it has to be mutable; ApiTask
            // later adds its own pairs to this same map.
            Map<String, String> params = AppContext.getCommonParams(AppContext.getContext());
            if (!TextUtils.isEmpty(getPan())) {
                params.put("pan", getPan());
            }
            if (!TextUtils.isEmpty(getAdPos())) {
                params.put("ad_pos", getAdPos());
            }
            if (!TextUtils.isEmpty(getAction())) {
                params.put("action", getAction());
            }
            return params;
        }

        public String getPan() {
            return null;
        }

        public String getAdPos() {
            return null;
        }

        public String getAction() {
            return null;
        }
    }

    private static class YtRequest extends BaseRequest {

        @Override
        public String getUrl() {
            return RequestSigner.getYtUrl(AppContext.getContext());
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = super.getParams();
            // Set after the base pairs, so prcs=yt2 replaces any prcs the common map held.
            params.put("prcs", "yt2");
            return params;
        }
    }

    private static class PanRequest extends BaseRequest {

        @Override
        public String getUrl() {
            return RequestSigner.getPanUrl(AppContext.getContext());
        }

        @Override
        public String getPan() {
            return "pan666tang";
        }
    }
}
