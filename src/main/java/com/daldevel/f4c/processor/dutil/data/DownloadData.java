/*
 * Carries the state of one download as a mutable bean: source URL, target folder and names, byte
 * counts, a percentage, a status code and two timestamps. It implements Parcelable so it can be
 * passed between Android components in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the same thirteen fields in the same order, and the platform calls
 * CREATOR to rebuild an instance.
 */
package com.daldevel.f4c.processor.dutil.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadData implements Parcelable {

    private String url;

    private String path;

    private String name;

    private int wishId;

    private long currentLength;

    private long totalLength;

    // 已下载百分比
    private float percentage;

    /**
     * Objects from the no-argument constructor keep 4096 until setStatus runs; the other two
     * constructors overwrite it.
     */
    private int status = 4096;

    private int childTaskCount;

    private long date;

    private String lastModify;

    private String fileName;
    private String coverUrl;

    /**
     * Fills the fields a new task needs and leaves name, coverUrl, currentLength, percentage and
     * date at null or zero, so setName must run before getSavePath is used.
     */
    public DownloadData(int wishId, int status, String fileName, String path, String url, long totalLength) {
        this.wishId = wishId;
        this.status = status;
        this.fileName = fileName;
        this.path = path;
        this.url = url;
        this.totalLength = totalLength;
    }

    public DownloadData() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWishId() {
        return wishId;
    }

    public void setWishId(int wishId) {
        this.wishId = wishId;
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

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChildTaskCount() {
        return childTaskCount;
    }

    public void setChildTaskCount(int childTaskCount) {
        this.childTaskCount = childTaskCount;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** Where the downloaded file is written: the name under the path. */
    public String getSavePath() {
        // File(String, String) throws NullPointerException when name is null; a null path yields
        // just the name, e.g. path null and name "a.mp4" gives "a.mp4".
        return new java.io.File(path, name).getPath();
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; a Parcel has no field names,
     * so reordering or adding a field on only one side shifts every later value.
     */
    protected DownloadData(Parcel in) {
        url = in.readString();
        path = in.readString();
        name = in.readString();
        wishId = in.readInt();
        currentLength = in.readLong();
        totalLength = in.readLong();
        percentage = in.readFloat();
        status = in.readInt();
        childTaskCount = in.readInt();
        date = in.readLong();
        lastModify = in.readString();
        fileName = in.readString();
        coverUrl = in.readString();
    }

    /**
     * The platform looks this up by name when unparcelling; newArray lets typed arrays of this
     * class be rebuilt.
     */
    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            return new DownloadData(in);
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(wishId);
        dest.writeLong(currentLength);
        dest.writeLong(totalLength);
        dest.writeFloat(percentage);
        dest.writeInt(status);
        dest.writeInt(childTaskCount);
        dest.writeLong(date);
        dest.writeString(lastModify);
        dest.writeString(fileName);
        dest.writeString(coverUrl);
    }

    @Override
    public String toString() {
        // Diagnostic text only; fileName and coverUrl are not included.
        return "DownloadData{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", wishId=" + wishId +
                ", currentLength=" + currentLength +
                ", totalLength=" + totalLength +
                ", percentage=" + percentage +
                ", status=" + status +
                ", childTaskCount=" + childTaskCount +
                ", date=" + date +
                ", lastModify='" + lastModify + '\'' +
                '}';
    }
}
