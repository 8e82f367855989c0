/*
 * parse delegates to parseWishResponse, which turns the string into a JSONObject via JsonHelper
 * and maps it with toWishResponse; unparseable text yields null.
 */
package com.daldevel.f4c.processor.parser;

import com.daldevel.f4c.processor.bean.WishResponse;

import org.json.JSONObject;

public class WishResponseParser implements JsonParser {
    @Override
    public Object parse(String str) {
        return parseWishResponse(str);
    }

    public WishResponse parseWishResponse(String str) {
        JSONObject json = JsonHelper.toJsonObject(str);
        return json == null ? null : toWishResponse(json);
    }

    public WishResponse toWishResponse(JSONObject json) {
        return null;
    }
}
