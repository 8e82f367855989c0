/*
 * LitePal maps each private field to a column of the friend table, and DataSupport supplies saving
 * and querying. The long constructor fills everything except desc and letters, which are set
 * afterwards through their setters. isExitsDisplayName decides whether a display name is present.
 */
package com.daldevel.f4c.processor.db.model;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

/**
 * A friend of the logged-in user as the local cache stores it (LitePal table "friend", looked up
 * by its userid column).
 */
public class Friend extends DataSupport {
    private String userId;
    private String name;
    private String portraitUri;
    private String displayName;
    private String region;
    private String phoneNumber;
    private String status;
    private String timestamp;
    private String nameSpelling;
    private String displayNameSpelling;
    private String operate_id;
    private String friend_from;
    private String client_id;
    /**
     * Not filled by the long constructor, so it stays null until setDesc is called.
     */
    private String desc;
    /** The index letter the contact list groups the friend under. */
    private String letters;

    /**
     * Kept so LitePal can instantiate rows read from the table by reflection.
     */
    public Friend() {
    }

    /**
     * Leaves desc and letters null; set them with setDesc and setLetters before save if they
     * should be stored.
     */
    public Friend(String userId, String name, String portraitUri, String displayName, String region,
                  String phoneNumber, String status, String timestamp, String nameSpelling,
                  String displayNameSpelling, String operate_id, String friend_from, String client_id) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.region = region;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.operate_id = operate_id;
        this.friend_from = friend_from;
        this.client_id = client_id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give false; a single space still counts
     * as present.
     */
    public boolean isExitsDisplayName() {
        return !TextUtils.isEmpty(displayName);
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getOperate_id() {
        return operate_id;
    }

    public String getFriend_from() {
        return friend_from;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
