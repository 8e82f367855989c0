/*
 * Single-object envelope; after isSuccess, getData().getStatus() returns the int status the video
 * has after unlocking.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * Answer to unlocking a received video: its new status.
 */
public class UnlockVideoBean extends DataResp<UnlockVideoBean.DataBean> {

    @Data
    public static class DataBean {
        private int status;
    }
}
