/*
 * Carries one pending upload across Android components as a Parcelable. obtain builds a bean from
 * nine values in field order. writeToParcel writes the same fields in that order, and CREATOR
 * reads them back in that order straight into obtain. Lombok's @Data supplies the accessors.
 */
package com.daldevel.f4c.processor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * A video to upload for a help: name, local path, cover, md5, size, bytes the server has,
 * coins asked, help id and wish item id. Handed on in the "send_video" broadcast.
 */
@Data
public class UploadInfoBean implements Parcelable {
    private String file_name;
    private String file_path;
    private String file_img;
    private String file_md5;
    private long file_length;
    private long received_size;
    private int coin;
    private int help_id;
    private int wi_id;

    /**
     * The parameter order mirrors the parcel layout that createFromParcel relies on, so reordering
     * the parameters means reordering both parcel methods too.
     */
    public static UploadInfoBean obtain(String fileName, String filePath, String fileImg, String md5, long fileLength,
                                        long receivedSize, int coin, int helpId, int wiId) {
        UploadInfoBean bean = new UploadInfoBean();
        bean.file_name = fileName;
        bean.file_path = filePath;
        bean.file_img = fileImg;
        bean.file_md5 = md5;
        bean.file_length = fileLength;
        bean.received_size = receivedSize;
        bean.coin = coin;
        bean.help_id = helpId;
        bean.wi_id = wiId;
        return bean;
    }

    /**
     * 0, because the parcel holds only strings, longs and ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with createFromParcel: four strings, then two longs, then three
     * ints. A new field must be appended here and read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_name);
        dest.writeString(file_path);
        dest.writeString(file_img);
        dest.writeString(file_md5);
        dest.writeLong(file_length);
        dest.writeLong(received_size);
        dest.writeInt(coin);
        dest.writeInt(help_id);
        dest.writeInt(wi_id);
    }

    public static final Creator<UploadInfoBean> CREATOR = new Creator<UploadInfoBean>() {
        @Override
        public UploadInfoBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read takes the next value in the
            // order writeToParcel wrote it. A bean with file_length 1048576 and received_size
            // 524288 comes back with the same two longs.
            return obtain(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(),
                    in.readLong(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public UploadInfoBean[] newArray(int size) {
            return new UploadInfoBean[size];
        }
    };
}
