/*
 * List envelope of contacts. Each carries an int is_friend, rc_id, the display fields nickname,
 * avatar and desc, and operate_id, friend_from and client_id, matching the columns of the same
 * names in Friend.
 */
package com.daldevel.f4c.processor.bean.resp;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

import lombok.Data;

/**
 * The caller's contacts and whether each is a friend.
 */
public class UserRelationshipBean extends DataArrayResp<UserRelationshipBean.DataBean> {

    @Data
    public static class DataBean {
        private int is_friend;
        private String rc_id;
        private String nickname;
        private String avatar;
        private String operate_id;
        private String friend_from;
        private String client_id;
        private String desc;
    }
}
