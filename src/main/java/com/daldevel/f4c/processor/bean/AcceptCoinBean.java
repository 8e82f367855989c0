package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * Answer to accepting a received video.
 */
public class AcceptCoinBean extends DataResp<AcceptCoinBean.DataBean> {

    @Data
    public static class DataBean {
        private int status;
    }
}
