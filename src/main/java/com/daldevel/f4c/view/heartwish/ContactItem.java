/*
 * Holds one contact for a contacts list: avatar, nickname, phone number, remark name and a
 * selected flag. ContactsView receives lists of these items.
 */
package com.daldevel.f4c.view.heartwish;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ContactItem implements Serializable {

    private Bitmap avatar; //头像图片
    private String nickname; //昵称
    private String phoneNumber; //电话号码
    /**
     * New items start unselected, and only setSelected changes the flag.
     */
    private boolean selected = false; //是否选中
    private String remark; //备注名称

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
