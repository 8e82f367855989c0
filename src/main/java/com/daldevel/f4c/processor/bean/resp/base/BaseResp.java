/*
 * Every response bean extends this. isSuccess only tests code against 0, so any nonzero code,
 * negative ones included, counts as failure.
 */
package com.daldevel.f4c.processor.bean.resp.base;

import lombok.Data;

/**
 * The envelope of every server answer: code 0 is success, msg tells why not.
 */
@Data
public class BaseResp {
    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
