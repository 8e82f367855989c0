/*
 * parse delegates to parseWishImpl, which turns the string into a JSONObject via JsonHelper and
 * maps it with toWishImpl; unparseable text yields null.
 */
package com.daldevel.f4c.processor.parser;

import com.daldevel.f4c.processor.bean.WishImpl;

import org.json.JSONObject;

public class WishImplParser implements JsonParser {
    @Override
    public Object parse(String str) {
        return parseWishImpl(str);
    }

    public WishImpl parseWishImpl(String str) {
        JSONObject json = JsonHelper.toJsonObject(str);
        return json == null ? null : toWishImpl(json);
    }

    public WishImpl toWishImpl(JSONObject json) {
        return null;
    }
}
