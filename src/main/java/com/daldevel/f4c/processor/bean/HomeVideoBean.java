/*
 * Paged list envelope: data holds the videos on this page, and callSuper puts code, msg and the
 * list into equality. Unlike the ExtLink objects the other list answers use, ext_link here is a
 * plain string. Each video pairs the uploader's avatar, name and rc_id with its own id, name and
 * cover.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One page of the home video feed; ext_link is the address of the next page, empty at the end.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HomeVideoBean extends DataArrayResp<HomeVideoBean.DataBean> {
    private String ext_link;

    @Data
    public static class DataBean {
        private String avatar;
        private String username;
        private String video_name;
        private String cover_url;
        private String video_id;
        private String rc_id;
    }
}
