/*
 * Paged list envelope like NewRecommendUserBean, but each user has only header_url and name. Each
 * entry has an int status and a LinkBean whose send_request is the address to call. ext_link.next
 * pages on, and callSuper adds code and msg to equality.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;
import com.daldevel.f4c.processor.bean.resp.base.ExtLink;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Users recommended for a wish (old screen), with the link that sends them the request.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RecommendUserBean extends DataArrayResp<RecommendUserBean.DataBean> {
    private ExtLink ext_link;

    @Data
    public static class DataBean {
        private UserBean user;
        private int status;
        private LinkBean rel_link;
    }

    @Data
    public static class UserBean {
        private String header_url;
        private String name;
    }

    @Data
    public static class LinkBean {
        private String send_request;
    }
}
