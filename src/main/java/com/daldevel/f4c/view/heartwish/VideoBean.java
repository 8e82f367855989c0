/*
 * Holds one video for the send list (cover bitmap, name, size and path) and orders videos largest
 * first when sorted.
 */
package com.daldevel.f4c.view.heartwish;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoBean implements Serializable, Comparable {

    private Bitmap image; //视频封面图片
    private String name; //视频名称
    private long size; //视频大小
    private String path; //视频路径
    private int status; //发送状态

    @Override
    public int compareTo(Object o) {
        // Casts the argument, so comparing with anything other than a VideoBean throws
        // ClassCastException. The order itself comes from compareSize.
        VideoBean v = (VideoBean) o;
        return this.compareSize(v);
    }


    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "VideoSendBean{" +
                "videoImg='" + image + '\'' +
                ", videoName='" + name + '\'' +
                ", videoSize='" + size + '\'' +
                ", videoPath='" + path + '\'' +
                ", videoStatus=" + status +
                '}';
    }

    //按大小从大到小排序
    public int compareSize(VideoBean video) {
        // The arguments are swapped to sort in descending order. With this=10 and other=20,
        // Long.compare(20, 10) returns 1, so this video sorts after the larger one.
        return Long.compare(video.getSize(), this.getSize());
    }
}
