/*
 * Paged list envelope: each entry pairs a RequestBean, the wish as published, with a ResponseBean,
 * the video answered to it. Each side has its own link holder, so actions are server addresses
 * read from rel_link. Request links lead to wi_recommend_users and not_interested. Response links
 * lead to download, report, accept and not_interested. Response size is a long byte count, and
 * ext_link.next pages on.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;
import com.daldevel.f4c.processor.bean.resp.base.ExtLink;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The caller's published wishes (request) with the video answered to each (response).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PublishWishBean extends DataArrayResp<PublishWishBean.DataBean> {
    private ExtLink ext_link;

    @Data
    public static class DataBean {
        private RequestBean request;
        private ResponseBean response;
    }

    @Data
    public static class RequestBean {
        private long ts;
        private String title;
        private String desc;
        private int pay;
        private RequestLink rel_link;
    }

    @Data
    public static class RequestLink {
        private String wi_recommend_users;
        private String not_interested;
    }

    @Data
    public static class ResponseBean {
        private int status;
        private String id;
        private String video_name;
        private String cover_url;
        private long size;
        private int complaint;
        private ResponseLink rel_link;
    }

    @Data
    public static class ResponseLink {
        private String download;
        private String report;
        private String accept;
        private String not_interested;
    }
}
