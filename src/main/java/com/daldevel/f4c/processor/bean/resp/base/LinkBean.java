/*
 * Plain holder for one exec string, with a getter and setter.
 */
package com.daldevel.f4c.processor.bean.resp.base;

public class LinkBean {
    private String exec;

    public String getExec() {
        return exec;
    }

    public void setExec(String exec) {
        this.exec = exec;
    }
}
