/*
 * Single-object envelope; after isSuccess, getData().getHelp_id() gives the same int id that
 * ReportBean and UploadFileInfo carry as help_id.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * Answer to an offer of help: the help's id.
 */
public class HelpWishBean extends DataResp<HelpWishBean.DataBean> {

    @Data
    public static class DataBean {
        private int help_id;
    }
}
