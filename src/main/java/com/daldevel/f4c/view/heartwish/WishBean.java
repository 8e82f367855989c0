/*
 * Holds one wish: request fields (req*), response fields (res*) and local download state
 * (localPath, downloadSpeed, downloadedSize). DownloadView receives lists of these beans in
 * loadData and refreshData. The nested WishStatus enum pairs each stage with an int code and maps
 * a code back with fromCode. Every field except status has both a getter and a setter; status has
 * only a getter.
 */
package com.daldevel.f4c.view.heartwish;

import java.io.Serializable;

/**
 * One wish, with request fields (req*) and response fields (res*). toString labels it
 * MyWishNewBean. It leaves out the local path, both not-interested links, the download speed,
 * reqState, status and downloadedSize.
 */
public class WishBean implements Serializable {

    /**
     * Stored as an int rather than a long, so the value can be no larger than Integer.MAX_VALUE.
     */
    private int reqTime; //发布时间
    private String reqWants; //想要看的内容
    private String reqDecs; //求助描述
    private String localPath; // the downloaded video's file
    private String resNotInterestedUrl; // the response's not-interested link
    private String downloadSpeed; // e.g. "1.2MB"
    private String reqNotInterestedUrl; // the request's not-interested link
    private int reqPay;  //悬赏积分
    private int resStatus;//回复状态
    private String resImg;//求片封面
    private String resDes; //求片描述
    private long resSize;//求片大小
    private int resId;//文件 id
    private int reqState; //求助状态
    /**
     * Starts at 999 and has no setter here. Since 999 matches no WishStatus code,
     * WishStatus.fromCode(getStatus()) on a new bean returns null.
     */
    private int status = 999; //求助单 状态
    /**
     * Defaults to 0 until setDownloadedSize is called.
     */
    private long downloadedSize;

    /**
     * No-argument constructor; every field starts at its Java default except status.
     */
    public WishBean() {
    }


    public String getReqNotInterestedUrl() {
        return reqNotInterestedUrl;
    }

    public void setReqNotInterestedUrl(String reqNotInterestedUrl) {
        this.reqNotInterestedUrl = reqNotInterestedUrl;
    }

    public String getResNotInterestedUrl() {
        return resNotInterestedUrl;
    }

    public void setResNotInterestedUrl(String resNotInterestedUrl) {
        this.resNotInterestedUrl = resNotInterestedUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getReqState() {
        return reqState;
    }

    public void setReqState(int reqState) {
        this.reqState = reqState;
    }

    public String getReqWants() {
        return reqWants;
    }

    public void setReqWants(String reqWants) {
        this.reqWants = reqWants;
    }

    public String getReqDecs() {
        return reqDecs;
    }

    public void setReqDecs(String reqDecs) {
        this.reqDecs = reqDecs;
    }

    public int getReqPay() {
        return reqPay;
    }

    public void setReqPay(int reqPay) {
        this.reqPay = reqPay;
    }

    public int getResStatus() {
        return resStatus;
    }

    public void setResStatus(int resStatus) {
        this.resStatus = resStatus;
    }

    public String getResImg() {
        return resImg;
    }

    public void setResImg(String resImg) {
        this.resImg = resImg;
    }

    public String getResDes() {
        return resDes;
    }

    public void setResDes(String resDes) {
        this.resDes = resDes;
    }

    public int getReqTime() {
        return reqTime;
    }

    public void setReqTime(int reqTime) {
        this.reqTime = reqTime;
    }

    public long getResSize() {
        return resSize;
    }

    public void setResSize(long resSize) {
        this.resSize = resSize;
    }

    @Override
    public String toString() {
        // Prints the field names in snake_case (req_time, res_id) rather than the Java names.
        return "MyWishNewBean{" +
                "req_time=" + reqTime +
                ", req_wants='" + reqWants + '\'' +
                ", req_decs='" + reqDecs + '\'' +
                ", req_pay=" + reqPay +
                ", res_status=" + resStatus +
                ", res_img='" + resImg + '\'' +
                ", res_des='" + resDes + '\'' +
                ", res_size=" + resSize +
                "', res_id ="+resId+
                '}';
    }

    /**
     * Codes run from -1 (REQ) to 5 (CONTINUE) in declaration order, and each is distinct, so
     * fromCode finds at most one match.
     */
    public enum WishStatus {
        REQ(-1), //求助发布
        REQ_NOT_RES(0), //有求助未被回复
        RES_NOT_ACCEPT(1), //被人回复未接受
        ACCEPT_NOT_DOWNLOAD(2), //接受后未下载
        DOWNLOADING(3), //正在下载中
        OVER_DOWNLOAD(4), //下载后未操作
        CONTINUE(5);

        /**
         * Fixed for each constant by the constructor; there is no setter.
         */
        private int code;

        WishStatus(int code) {
            this.code = code;
        }

        /**
         * Scans values() in order and returns the first constant with that code. For example,
         * fromCode(3) gives DOWNLOADING, while fromCode(6) or fromCode(999) finds no match and
         * returns null, so callers must check for null.
         */
        public static WishStatus fromCode(int code) {
            for (WishStatus status : WishStatus.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }
}
