/*
 * Single-object envelope; after isSuccess, getData() gives amo and wish_id as ints and rec_url as
 * a string.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * A published wish: its id, the address of its recommended users, amo 1 to search videos for it.
 */
public class ReleaseBean extends DataResp<ReleaseBean.DataBean> {

    @Data
    public static class DataBean {
        private int amo;
        private int wish_id;
        private String rec_url;
    }
}
