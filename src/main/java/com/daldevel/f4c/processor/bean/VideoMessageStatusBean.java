/*
 * Single-object envelope; status is an int, and cover_url and download_url are strings read
 * through getData() after isSuccess.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * The state of a help video: status, cover and download address.
 */
public class VideoMessageStatusBean extends DataResp<VideoMessageStatusBean.DataBean> {

    @Data
    public static class DataBean {
        private int status;
        private String cover_url;
        private String download_url;
    }
}
