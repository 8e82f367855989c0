/*
 * Puts the coin-task list inside the common list envelope, so callers check isSuccess and then
 * read getData(). Each entry adds a description, a sign count and a status to the fields shared
 * with TaskData.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The caller's coin tasks; the first is the daily sign-in.
 */
public class CoinBean extends DataArrayResp<CoinBean.DataBean> {

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class DataBean extends TaskData {
        private String desc;
        private int sign;
        private int status;
    }
}
