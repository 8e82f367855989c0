/*
 * Declares its data field directly; with callSuper, equality compares code and msg as well as the
 * nested coin value.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The coins a new user gets for an invite code.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class InviteCoinBean extends BaseResp {
    private DataBean data;

    @Data
    public static class DataBean {
        private int coin;
    }
}
