package com.daldevel.f4c.processor.parser;

import com.daldevel.f4c.processor.bean.CoinOp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a coin operation reply; "status" is required, while "total" and "msg" are optional.
 */
public class CoinOpParser implements JsonParser {
    @Override
    public Object parse(String str) {
        return parseCoinOp(str);
    }

    public CoinOp parseCoinOp(String str) {
        JSONObject json = JsonHelper.toJsonObject(str);
        return json == null ? null : toCoinOp(json);
    }

    /**
     * Returns null for a null object or a missing or non-integer "status"; the bean is returned
     * only after all reads succeed, so no half-filled bean is returned.
     */
    public CoinOp toCoinOp(JSONObject json) {
        CoinOp bean = null;
        if (json != null) {
            try {
                CoinOp parsed = new CoinOp();
                parsed.status = json.getInt("status");
                parsed.total = json.optLong("total");
                parsed.message = json.optString("msg");
                bean = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }
}
