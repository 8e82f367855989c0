/*
 * Request data whose form values map starts as an empty HashMap; the other fields stay null.
 */
package com.belvenex.http.config;

import java.util.HashMap;

public class MapRequestData extends RequestData {

    MapRequestData() {
        super();
        values = values == null ? new HashMap<String, Object>() : values;
    }


}
