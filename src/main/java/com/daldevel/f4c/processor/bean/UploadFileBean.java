/*
 * Single-object envelope; received_size against file_length tells how far an upload got. For
 * example, 262144 of 1048576 bytes received leaves 786432 still to send.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataResp;

import lombok.Data;

/**
 * The server's record of a video upload: name, cover, md5, size and the bytes received so far.
 */
public class UploadFileBean extends DataResp<UploadFileBean.DataBean> {

    @Data
    public static class DataBean {
        private String file_name;
        private String cover_url;
        private String file_md5;
        private long file_length;
        private long received_size;
    }
}
