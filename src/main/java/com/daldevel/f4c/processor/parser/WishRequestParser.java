/*
 * parse delegates to parseWishRequest, which turns the string into a JSONObject via JsonHelper and
 * maps it with toWishRequest; unparseable text yields null.
 */
package com.daldevel.f4c.processor.parser;

import com.daldevel.f4c.processor.bean.WishRequest;

import org.json.JSONObject;

public class WishRequestParser implements JsonParser {

    @Override
    public Object parse(String str) {
        return parseWishRequest(str);
    }

    public WishRequest parseWishRequest(String str) {
        JSONObject json = JsonHelper.toJsonObject(str);
        return json == null ? null : toWishRequest(json);
    }

    public WishRequest toWishRequest(JSONObject json) {
        return null;
    }
}
