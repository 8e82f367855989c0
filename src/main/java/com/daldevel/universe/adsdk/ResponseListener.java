/*
 * Callback pair for an ad request: it receives the parsed JSON body on success, or an error
 * message on failure.
 */
package com.daldevel.universe.adsdk;

import org.json.JSONObject;

public interface ResponseListener {
    void onSuccess(JSONObject json);

    void onFailure(String error);
}
