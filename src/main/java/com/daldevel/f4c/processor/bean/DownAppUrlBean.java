/*
 * Single-object envelope: check isSuccess on the inherited code, then read the url from getData().
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * Where the app can be downloaded.
 */
public class DownAppUrlBean extends DataResp<DownAppUrlBean.DataBean> {

    @Data
    public static class DataBean {
        private String url;
    }
}
