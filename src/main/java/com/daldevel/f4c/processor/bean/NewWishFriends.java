/*
 * List envelope of candidate friends. DataBean implements Serializable and holds only Strings,
 * ints and a boolean, so an entry can go into an Intent extra or Bundle. select is false in a new
 * instance.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

import java.io.Serializable;

import lombok.Data;

/**
 * Users recommended as friends; select is the screen's own tick.
 */
public class NewWishFriends extends DataArrayResp<NewWishFriends.DataBean> {

    @Data
    public static class DataBean implements Serializable {
        private String avatar;
        private String username;
        private String desc;
        private int credit;
        private boolean select;
        private int is_friend;
        private String friend_from;
        private String rc_id;
        private String rc_token;
    }
}
