/*
 * Envelope with its own data field; callers read getData().getParam_str() after isSuccess and keep
 * it until the login call.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Answer to an SMS code request: param_str is the token that goes along with the code at login.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MessageCodeBean extends BaseResp {
    private DataBean data;

    @Data
    public static class DataBean {
        private String param_str;
    }
}
