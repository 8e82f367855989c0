/*
 * The payload sits under cnf instead of data, so getCnf().getCm40ver() reaches the version entry.
 * Its versioncode is an int, so it compares directly with another version code. notice and uri are
 * strings.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The server's newest app version: cnf.cm40ver.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateAppInfo extends BaseResp {
    private Cnf cnf;

    @Data
    public static class Cnf {
        private Cm40ver cm40ver;
    }

    @Data
    public static class Cm40ver {
        private int versioncode;
        private String notice;
        private String uri;
    }
}
