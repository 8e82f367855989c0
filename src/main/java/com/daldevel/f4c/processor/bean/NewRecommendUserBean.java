/*
 * Paged list envelope: ext_link.next addresses the following page. Each user in data has an int
 * status and a LinkBean whose send_request is the address that sends them the request. Its nested
 * types share names with RecommendUserBean's but are separate classes with different user fields.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;
import com.daldevel.f4c.processor.bean.resp.base.ExtLink;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Users recommended for a wish; status 1 once the request was sent to them.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class NewRecommendUserBean extends DataArrayResp<NewRecommendUserBean.DataBean> {
    private ExtLink ext_link;

    @Data
    public static class DataBean {
        private UserBean user;
        private int status;
        private LinkBean rel_link;
    }

    @Data
    public static class UserBean {
        private String avatar;
        private String username;
        private String desc;
        private String rc_id;
    }

    @Data
    public static class LinkBean {
        private String send_request;
    }
}
