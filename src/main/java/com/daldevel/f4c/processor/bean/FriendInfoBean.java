/*
 * Standard envelope with one nested user object, read through getData() after isSuccess. is_friend
 * is an int, not a boolean. The IM pair rc_id and rc_token travels with friend_from, client_id and
 * operate_id.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Another user as the caller sees them.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FriendInfoBean extends BaseResp {
    private DataBean data;

    @Data
    public static class DataBean {
        private String avatar;
        private String username;
        private int is_friend;
        private String rc_id;
        private String rc_token;
        private String friend_from;
        private String client_id;
        private String operate_id;
    }
}
