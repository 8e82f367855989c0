/*
 * List envelope. Each found user carries an int is_friend plus rc_id, rc_token and friend_from,
 * the same strings an AddFriends entry holds.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

import lombok.Data;

/**
 * Users found by a search.
 */
public class SearchFriendBean extends DataArrayResp<SearchFriendBean.DataBean> {

    @Data
    public static class DataBean {
        private String avatar;
        private String username;
        private int is_friend;
        private String rc_id;
        private String rc_token;
        private String friend_from;
    }
}
