/*
 * Runs one HTTP call for an ApiRequest and reports the JSON result to a listener. A Builder fills
 * in the extra parameters, request and listener. start runs executeSync on an AsyncTask, then
 * delivers the JSON or an error string in onPostExecute.
 */
package com.daldevel.universe.adsdk;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiTask {
    private final Map<String, String> params = new HashMap<>();
    private ApiRequest request;
    private ResponseListener listener;
    private int timeout = 50000;

    private ApiTask() {
        // prevent instantiation
    }

    public JSONObject executeSync() throws JSONException {
        String url = request.getUrl();
        // Builder pairs are merged over the request's map, so a key set on the Builder wins over
        // the same key from the request.
        Map<String, String> baseParams = request.getParams();
        if (!params.isEmpty() && request.getParams() != null) {
            baseParams.putAll(params);
        }
        // Sent as POST form data when the map is non-empty, with no custom headers, no proxy, and
        // the 50000 ms timeout used for both connect and read.
        return HttpUtil.fetchJson(url, baseParams, null, null, timeout);
    }

    public void start() {
        // With no listener the task never runs, so nothing is sent.
        if (listener != null) {
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void[] params) {
                    try {
                        return executeSync();
                    } catch (Exception e) {
                        return e.toString();
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                    if (o instanceof JSONObject) {
                        listener.onSuccess((JSONObject) o);
                    } else if (o instanceof String) {
                        listener.onFailure((String) o);
                    } else {
                        listener.onFailure("unknown error");
                    }
                }
            }.execute();
        }
    }

    public static class Builder {
        private ApiTask task = new ApiTask();

        public Builder addParam(String key, String value) {
            task.params.put(key, value);
            return this;
        }

        public Builder setRequest(ApiRequest request) {
            task.request = request;
            return this;
        }

        public Builder setListener(ResponseListener listener) {
            task.listener = listener;
            return this;
        }

        public ApiTask build() {
            if (task.request == null) {
                throw new RuntimeException("no request");
            }
            return task;
        }
    }

}
