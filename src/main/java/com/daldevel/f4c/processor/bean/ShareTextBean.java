/*
 * Single-object envelope. subTitle is camelCase beside the snake-case fields of the other beans,
 * so a name-based JSON mapper looks for the key subTitle.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * What a share shows: title, subtitle, image and link.
 */
public class ShareTextBean extends DataResp<ShareTextBean.DataBean> {

    @Data
    public static class DataBean {
        private String title;
        private String subTitle;
        private String img;
        private String url;
    }
}
