/*
 * Envelope with its own data field. The nested user carries rc_id and rc_token, which UserCache
 * falls back to when nothing was saved in this run. It also holds the int flags new_user and
 * use_invite_code, the invite code and the coin balance. sex and birthday are kept as strings.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The logged-in user as the server returns it at login and on profile updates.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LoginBean extends BaseResp {
    private DataBean data;

    @Data
    public static class DataBean {
        private String username;
        private String desc;
        private String sex;
        private String birthday;
        private String video_like;
        private String avatar;
        private String rc_id;
        private String rc_token;
        private int new_user;
        private int use_invite_code;
        private String invite_code;
        private int coin;
        private String user_id;
    }
}
