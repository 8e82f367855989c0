/*
 * Declares its own data field instead of extending DataResp, so Lombok generates getData here.
 * callSuper makes equality cover code, msg and data.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Daily sign-in: num 1 when signed today, sign the days in a row, coin the coins credited.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HomeTaskBean extends BaseResp {
    private DataBean data;

    @Data
    public static class DataBean {
        private int num;
        private int sign;
        private int coin;
    }
}
