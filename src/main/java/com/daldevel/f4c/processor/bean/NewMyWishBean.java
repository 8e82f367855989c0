/*
 * List envelope of wish entries. Each entry nests a small UserBean with avatar and name, and a
 * RelLinkBean holding two server addresses as strings. ts is a long, while status, coin and
 * wish_id are ints.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

import lombok.Data;

/**
 * The caller's own wishes, newest first, with links to remove one and to its recommended users.
 */
public class NewMyWishBean extends DataArrayResp<NewMyWishBean.DataBean> {

    @Data
    public static class DataBean {
        private UserBean user;
        private long ts;
        private String title;
        private String desc;
        private int status;
        private int coin;
        private int wish_id;
        private RelLinkBean rel_link;
    }

    @Data
    public static class UserBean {
        private String avatar;
        private String username;
    }

    @Data
    public static class RelLinkBean {
        private String remove_url;
        private String rec_url;
    }
}
