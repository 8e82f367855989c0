/*
 * Single-object envelope of two longs; next_hour minus timestamp is the wait in seconds, e.g.
 * timestamp 7140 and next_hour 7200 leave 60.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * The server clock in seconds, and the start of the next hour.
 */
public class SystemTimeBean extends DataResp<SystemTimeBean.DataBean> {

    @Data
    public static class DataBean {
        private long next_hour;
        private long timestamp;
    }
}
