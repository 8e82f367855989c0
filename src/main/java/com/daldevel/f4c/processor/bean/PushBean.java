/*
 * message_type arrives as a plain string; match it against the MessageType constants through their
 * type field, for example REQUST.type, which is "request".
 */
package com.daldevel.f4c.processor.bean;

import lombok.Data;

/**
 * The custom part of a push: its kind, title, coins and an optional page to open.
 */
@Data
public class PushBean {
    private String message_type;
    private String title;
    private int coin;
    private String url;

    public enum MessageType {
        RESPONSE("response"), REQUST("request"), NOTIFY("notify"), TASKCOMPLETE("task_complete");

        public final String type;

        MessageType(String type) {
            this.type = type;
        }
    }
}
