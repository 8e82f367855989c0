/*
 * Turns a JSON string into a BaseResp. parseBaseResp returns null for null or empty input. It then
 * builds a JSONObject through JsonHelper, returning null again if that fails, and passes the
 * object to toBaseResp.
 */
package com.daldevel.f4c.processor.parser;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRespParser implements JsonParser {
    @Override
    public Object parse(String str) {
        return parseBaseResp(str);
    }

    public BaseResp parseBaseResp(String str) {
        if (str != null && !str.isEmpty()) {
            JSONObject json = JsonHelper.toJsonObject(str);
            return json == null ? null : toBaseResp(json);
        }
        return null;
    }

    public BaseResp toBaseResp(JSONObject json) {
        BaseResp resp = new BaseResp();
        // A missing or non-integer "code" throws before "msg" is read, so the bean is still
        // returned, but neither field has been set by this call.
        try {
            resp.setCode(json.getInt("code"));
            resp.setMsg(json.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }
}
