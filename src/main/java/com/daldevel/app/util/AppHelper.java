/*
 * Static helpers with no shared state beyond the suffix table. The two launch helpers catch any
 * failure to start an activity and turn it into a toast and a false return. scanFiles walks a
 * directory tree for video files, using the caller's list of paths as a record of files already
 * seen.
 */
package com.daldevel.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.heartwish.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small app-wide helpers: clipboard, device id, QQ group, video files and playback.
 */
public class AppHelper {

    /**
     * isVideo matches these against the lower-cased end of a file name, so "Clip.MP4" counts as
     * ".mp4".
     */
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".flv", ".wmv", ".rmvb"};

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip, under the label "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Callers get an empty string rather than null.
        return id == null ? "" : id;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return StringUtils.isAppInstalled(context, packageName);
    }

    /**
     * Opens the QQ group with the given key in the QQ app; false (with a toast) when QQ can't take it.
     */
    public static boolean joinQqGroup(Activity activity, String key) {
        Intent intent = new Intent();
        // The key is appended as it is after the already-encoded k= parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any exception, such as no app handling the scheme, ends in the toast and false.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, "未安装手机QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Plays the video at path in a player app; false when there is no path or no player.
     */
    public static boolean playVideo(Context context, String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Walks dir for video files whose paths are not yet in files; each new one is added to files
     * and returned as a VideoBean.
     */
    public static List<VideoBean> scanFiles(List<String> files, File dir) {
        List<VideoBean> videos = new ArrayList<>();
        // A null directory, or one that listFiles cannot read, gives an empty list.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return videos;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subdirectories are scanned recursively with the same files list, so a path found
                // deep down is also recorded for the rest of the walk.
                videos.addAll(scanFiles(files, child));
            } else if (isVideo(child.getName()) && !files.contains(child.getPath())) {
                // The caller's list is changed: each new path is added to it.
                files.add(child.getPath());
                VideoBean video = new VideoBean();
                video.setName(child.getName());
                video.setSize(child.length());
                video.setPath(child.getPath());
                videos.add(video);
            }
        }
        return videos;
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase();
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
