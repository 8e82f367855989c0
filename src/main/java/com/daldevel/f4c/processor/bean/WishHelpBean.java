/*
 * Lombok holder; wish_id and pay are ints, while the id fields, receiver_from and version are
 * strings.
 */
package com.daldevel.f4c.processor.bean;

import lombok.Data;

/**
 * An offer to help a wish with a video, sent as JSON.
 */
@Data
public class WishHelpBean {
    private String client_id;
    private String operate_id;
    private String receiver_from;
    private int wish_id;
    private int pay;
    private String version;
}
