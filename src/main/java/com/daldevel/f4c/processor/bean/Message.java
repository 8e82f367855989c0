/*
 * Public-field holder; content is an org.json object, so callers read it with JSONObject getters.
 */
package com.daldevel.f4c.processor.bean;

import org.json.JSONObject;

/**
 * A typed message with a JSON content.
 */
public class Message {
    public int type;
    public JSONObject content;
}
