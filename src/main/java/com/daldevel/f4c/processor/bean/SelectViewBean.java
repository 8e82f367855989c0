/*
 * List envelope whose entries are public-field pairs of text and isChecked; isChecked starts false
 * in a new entry.
 */
package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

/**
 * Choices shown as a checklist (viewing preferences, report reasons).
 */
public class SelectViewBean extends DataArrayResp<SelectViewBean.DataBean> {

    public static class DataBean {
        public String text;
        public boolean isChecked;
    }
}
