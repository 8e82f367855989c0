/*
 * List envelope of transfer rows. The byte counts file_length, download_size and received_size are
 * longs, so sizes beyond the int range fit. speed is a String, and status and invalid are ints.
 * wi_id and msg_id are the int ids that tie a row to a wish item and a message.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

import lombok.Data;

/**
 * Videos in transfer (unlocked, downloading, uploading, done) as the transfer lists show them.
 */
public class SendVideoBean extends DataArrayResp<SendVideoBean.DataBean> {

    @Data
    public static class DataBean {
        private int wi_id;
        private int msg_id;
        private String file_name;
        private String cover_url;
        private long file_length;
        private String download;
        private long download_size;
        private long received_size;
        private String upload_url;
        private String speed;
        private int status;
        private int invalid;
    }
}
