/*
 * Single-object envelope read through getData() after isSuccess confirms code 0. The three
 * counters are ints and code is a string.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * The caller's invite code, how many used it, the coins earned and the coins per invite.
 */
public class InviteFriendDownloadBean extends DataResp<InviteFriendDownloadBean.DataBean> {

    @Data
    public static class DataBean {
        private int invite_coin;
        private int invite;
        private int coin;
        private String code;
    }
}
