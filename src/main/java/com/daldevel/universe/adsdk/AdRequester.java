/*
 * Starts an ad request for one ActionParam and routes the parsed answer back to a caller's
 * handler. sendRequest builds an ApiTask on the pan request, adds the action pair plus channel,
 * app id and optional extra from the registered app info, and starts it. RequestCallback turns the
 * JSON into an AdResponse and hands an ActivityAdView to onAdLoaded before calling onResponse.
 * Parse and network errors go to onError. The last loaded view is kept here and, when the
 * constructor was given an activity, receives that activity.
 */
package com.daldevel.universe.adsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.daldevel.universe.omb.config.AppInfo;
import com.daldevel.universe.omb.data.RawResponse;

import org.json.JSONObject;

public class AdRequester {

    private Activity activity;
    private AdView view;

    public AdRequester() {
    }

    public AdRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns silently, with no handler call, when the action is null or no app info is
     * registered; otherwise the result arrives later on the listener.
     */
    public void sendRequest(ActionParam action, final ResponseHandler handler) {
        if (action == null) {
            return;
        }
        AppInfo info = AppRegistry.getAppInfo();
        if (info == null) {
            return;
        }
        ApiTask.Builder builder = new ApiTask.Builder();
        builder.setRequest(ApiSources.panRequest);
        builder.addParam(action.getKey(), action.getValue());
        // These pairs go into the task's own map, which ApiTask.executeSync lays over the
        // request's common parameters, so a key here replaces one of the same name there.
        builder.addParam("cp", info.channel);
        builder.addParam("app_id", info.appId);
        if (!TextUtils.isEmpty(info.extra)) {
            builder.addParam("extra", info.extra);
        }
        DebugLog.log("start request, cp=" + info.channel + " action=" + action.getValue() + " app_id=" + info.appId);
        builder.setListener(createCallback(handler));
        builder.build().start();
    }

    private ResultListener createCallback(final ResponseHandler handler) {
        // The anonymous subclass reaches this requester's activity and setView, so the view is
        // stored here before the handler's onResponse runs.
        return new RequestCallback(handler) {
            @Override
            public void onAdLoaded(AdView view) {
                if (view instanceof ActivityAdView && activity != null) {
                    ((ActivityAdView) view).setActivity(activity);
                }
                setView(view);
            }
        };
    }

    public AdView getView() {
        return view;
    }

    protected void setView(AdView view) {
        this.view = view;
    }

    /**
     * Each constant sends the pair action=<its value>; for example BANNER gives action=sbanner.
     */
    public enum AdType implements ActionParam {
        BANNER("sbanner"), INTERSTITIAL("sinsert"), SPLASH("ssplash");
        private String value;

        AdType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        @Override
        public String getKey() {
            return "action";
        }

        @Override
        public String getValue() {
            return toString();
        }
    }

    public static abstract class RequestCallback implements ResultListener {

        private final ResponseHandler handler;

        public RequestCallback(ResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onSuccess(JSONObject json) {
            DebugLog.log("response raw json=" + json);
            // With a null handler the JSON is only logged, and no view is stored.
            if (handler != null) {
                try {
                    RawResponse raw = RawResponse.parse(json.toString());
                    AdResponse response = RawResponse.toAdInfo(raw);
                    response.setRaw(raw);
                    onAdLoaded(new ActivityAdView(response));
                    handler.onResponse(response);
                    DebugLog.log("response ok, resp=" + response.getRaw());
                } catch (Exception e) {
                    DebugLog.log("response failure, error=" + e);
                    handler.onError("parse omb response error");
                }
            }
        }

        @Override
        public void onFailure(String error) {
            DebugLog.log("response failure, error=" + error);
            if (handler != null) {
                handler.onError(error);
            }
        }
    }

    public interface ResultListener extends ResponseListener {

        void onAdLoaded(AdView view);

    }

    public interface ResponseHandler {
        void onResponse(AdResponse response);

        void onError(String error);
    }

}
