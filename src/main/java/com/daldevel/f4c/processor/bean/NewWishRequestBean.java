/*
 * Paged list envelope: ext_link.next gives the next page. Each entry pairs the sender (avatar,
 * name, rc_id) with the wish: ts as a long, title, desc, the int pay and wish_id. callSuper adds
 * code and msg to equality.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;
import com.daldevel.f4c.processor.bean.resp.base.ExtLink;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Wish requests other users sent to the caller.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class NewWishRequestBean extends DataArrayResp<NewWishRequestBean.DataBean> {
    private ExtLink ext_link;

    @Data
    public static class DataBean {
        private UserBean user;
        private long ts;
        private String title;
        private String desc;
        private int pay;
        private int wish_id;
    }

    @Data
    public static class UserBean {
        private String avatar;
        private String username;
        private String rc_id;
    }
}
