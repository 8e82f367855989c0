/*
 * Static helpers for the download code. They read range support, the status code and Last-Modified
 * from OkHttp responses, create and delete files, and turn byte counts into display numbers and
 * percentages. Only createFile is synchronized, so concurrent calls to it cannot interleave their
 * mkdirs and createNewFile steps.
 */
package com.daldevel.f4c.processor.dutil.file;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Response;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * close IO quietly without error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close failures are printed and swallowed, so the caller never sees them.
                e.printStackTrace();
            }
        }
    }

    public static boolean supportsRange(Response response) {
        final Headers headers = response.headers();
        // True when Content-Range is present and non-empty, or when Content-Length parses as a
        // number; a plain 200 reply with a Content-Length therefore also counts.
        return !TextUtils.isEmpty(headers.get("Content-Range"))
                || parseLength(headers.get("Content-Length")) != -1L;
    }

    /**
     * Returns -1 for a null header or one that is not a valid long, e.g. "abc".
     */
    private static long parseLength(String lenStr) {
        long len = -1L;
        try {
            if (lenStr != null) {
                len = Long.parseLong(lenStr);
            }
        } catch (NumberFormatException e) {

        }
        return len;
    }

    public static boolean isPartialContent(Response response) {
        return response.code() == 206;
    }

    public static String getLastModified(Response response) {
        return response.headers().get("Last-Modified");
    }


    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static void deleteFiles(File... files) {
        for (File file : files) {
            deleteFile(file);
        }
    }

    public static void deleteFileIn(final String folder, final String name) {
        deleteFile(new File(folder, name));
    }

    /**
     * Returns null when either argument is null or empty. Missing folders are made with mkdirs and
     * an existing file is returned as is. If createNewFile fails, the error is only printed and
     * the returned File may not exist.
     */
    public static synchronized File createFile(String destFileDir, String destFileName) {
        if (TextUtils.isEmpty(destFileDir) || TextUtils.isEmpty(destFileName)) {
            return null;
        } else {
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
    }

    public static boolean fileExists(File file) {
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Formats a byte count in the largest unit (up to 1024^4) that exceeds 1, without a unit suffix.
     */
    public static String formatSize(long downloadLength) {
        String fileSizeString = "";
        if (downloadLength < 0) {
            return "";
        }
        double size = downloadLength;
        double b = size;
        double bp1 = b / 1024;
        double bp2 = bp1 / 1024;
        double bp3 = bp2 / 1024;
        double bp4 = bp3 / 1024;

        DecimalFormat df = new DecimalFormat("0.00");
        // Picks the first unit whose value is above 1: 1536 gives bp1 of 1.5 and "1.50", while
        // exactly 1024 gives bp1 of 1, which is not above 1, so the result is "1024.00".
        if (bp4 > 1) {
            fileSizeString = df.format(bp4) + "";
        } else if (bp3 > 1) {
            fileSizeString = df.format(bp3) + "";
        } else if (bp2 > 1) {
            fileSizeString = df.format(bp2) + "";
        } else if (bp1 > 1) {
            fileSizeString = df.format(bp1) + "";
        } else {
            fileSizeString = df.format(b) + "";
        }

        if (fileSizeString == null) {
            fileSizeString = "";
        }

        return fileSizeString;
    }

    public static float getProgressPercent(long currentLength, long totalLength) {
        // When both lengths are 0 this check passes; 0 divided by 0 gives NaN, and the int cast
        // turns that into 0.
        if (currentLength > totalLength) return 0;
        // for number 1/3 = 0.333 = 33.33%
        int percent = (int) ((currentLength * 10000d) / totalLength);

        // The cast above truncates rather than rounds, so 2 of 3 gives 6666 and then 66.66, not
        // 66.67.
        float progress = percent * 1.0f;

        progress /= 100f;
        return progress;
    }
}
