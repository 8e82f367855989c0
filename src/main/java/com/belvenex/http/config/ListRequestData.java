/*
 * Request data whose entries list starts empty, for multi-part entries; the other fields stay
 * null.
 */
package com.belvenex.http.config;

import java.util.ArrayList;
import java.util.Map;

public class ListRequestData extends RequestData {
    ListRequestData() {
        super();
        entries = entries == null ? new ArrayList<Map<String, Object>>() : entries;
    }


}
