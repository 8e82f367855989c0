/*
 * Holds the state of one file upload: the strings fileName, filePath, fileMd5 and fileImg, the
 * current and total byte counts, a status and a wish id. An upload URL and a help id are set
 * afterwards through setters. It implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor handle the same eight fields in the same
 * order, and CREATOR rebuilds instances and arrays from a Parcel.
 */
package com.daldevel.f4c.processor.dutil.uploadvideo;

import android.os.Parcel;
import android.os.Parcelable;

public class UplaodData implements Parcelable {

    private String fileName;
    private String filePath;
    private String fileMd5;
    private String fileImg;
    private long currentLength;
    private long totalLength;
    private int uploadStatus;
    private int wishId;
    /**
     * No constructor sets this; only setUploadUrl assigns it.
     */
    private String uploadUrl;
    /** The wish help the file is sent for, as the server knows it (the row's wish_id). */
    private int helpId;

    /**
     * The first parameter is stored as fileName; uploadUrl and helpId stay null and 0 until their
     * setters run.
     */
    public UplaodData(final String videoName, final String filePath, final String fileMd5, final String fileImg, final long currentLength, final long totalLength, final int uploadStatus, final int wishId){
        this.fileName = videoName;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        this.fileImg = fileImg;
        this.currentLength = currentLength;
        this.totalLength = totalLength;
        this.uploadStatus = uploadStatus;
        this.wishId = wishId;
    }


    public int getHelpId() {
        return helpId;
    }

    public void setHelpId(int helpId) {
        this.helpId = helpId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileImg() {
        return fileImg;
    }

    public void setFileImg(String fileImg) {
        this.fileImg = fileImg;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getWishId() {
        return wishId;
    }

    public void setWishId(int wishId) {
        this.wishId = wishId;
    }

    @Override
    public int describeContents() {
        // Zero since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeString(this.fileMd5);
        dest.writeString(this.fileImg);
        dest.writeLong(this.currentLength);
        dest.writeLong(this.totalLength);
        dest.writeInt(this.uploadStatus);
        dest.writeInt(this.wishId);
    }

    /**
     * Leaves every field at its default; callers fill it through the setters.
     */
    public UplaodData() {
    }

    /**
     * Reads in writeToParcel's order; uploadUrl and helpId are not in the Parcel, so a rebuilt
     * object has them as null and 0.
     */
    protected UplaodData(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileMd5 = in.readString();
        this.fileImg = in.readString();
        this.currentLength = in.readLong();
        this.totalLength = in.readLong();
        this.uploadStatus = in.readInt();
        this.wishId = in.readInt();
    }

    /**
     * The platform uses this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<UplaodData> CREATOR = new Creator<UplaodData>() {
        @Override
        public UplaodData createFromParcel(Parcel source) {
            return new UplaodData(source);
        }

        @Override
        public UplaodData[] newArray(int size) {
            return new UplaodData[size];
        }
    };

    @Override
    public String toString() {
        // Debug text only; uploadUrl and helpId are left out.
        return "UplaodData{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", fileImg='" + fileImg + '\'' +
                ", currentLength=" + currentLength +
                ", totalLength=" + totalLength +
                ", uploadStatus=" + uploadStatus +
                ", wishId=" + wishId +
                '}';
    }
}
