/*
 * Gives the endpoint URL and base parameter map for one API call.
 */
package com.daldevel.universe.adsdk;

import java.util.Map;

public interface ApiRequest {
    String getUrl();

    Map<String, String> getParams();
}
