/*
 * Plain holder for a complaint's description text and its image count, with a getter and setter
 * for each.
 */
package com.daldevel.f4c.processor.bean.request;

public class ComplainReq {
    private String desc;
    private int image_count;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getImage_count() {
        return image_count;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }
}
