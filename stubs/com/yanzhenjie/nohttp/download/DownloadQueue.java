// Stand-in for NoHttp's DownloadQueue (com.yanzhenjie.nohttp, not served by any registry): runs downloads
// on threadPoolSize threads and reports each step to its listener on the main thread.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class DownloadQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        request.start();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(what, request, listener);
            }
        });
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) {
        File dir = request.getFileDir() == null ? null : new File(request.getFileDir());
        final File file = new File(dir, request.getFileName());
        File temp = new File(dir, request.getFileName() + ".nohttp");
        try {
            if (request.isDeleteOld()) {
                file.delete();
                temp.delete();
            } else if (file.exists()) {
                post(new Runnable() { public void run() { listener.onFinish(what, file.getAbsolutePath()); } });
                return;
            }
            if (dir != null) {
                dir.mkdirs();
            }
            long rangeSize = request.isRange() && temp.exists() ? temp.length() : 0;
            Map<String, String> range = rangeSize > 0 ? Collections.singletonMap("Range", "bytes=" + rangeSize + "-") : null;
            try (okhttp3.Response response = NoHttp.execute(request, range)) {
                if (response.code() >= 400) {
                    throw new ServerError("The server answered " + response.code() + " for " + request.url());
                }
                rangeSize = response.code() == 206 ? rangeSize : 0;
                ResponseBody body = response.body();
                final long allCount = body.contentLength() < 0 ? 0 : rangeSize + body.contentLength();
                if (dir != null && allCount - rangeSize > dir.getUsableSpace()) {
                    throw new StorageSpaceNotEnoughError("No room for " + allCount + " bytes in " + dir);
                }
                final boolean resume = rangeSize > 0;
                final long startSize = rangeSize;
                final Headers headers = new Headers(response.headers());
                post(new Runnable() { public void run() { listener.onStart(what, resume, startSize, headers, allCount); } });
                long count = rangeSize;
                long startTime = System.currentTimeMillis();
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                int length;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, resume)) {
                    while (!request.isCanceled() && (length = in.read(buffer)) != -1) {
                        try {
                            out.write(buffer, 0, length);
                        } catch (IOException e) {
                            throw new StorageReadWriteError(e.getMessage());
                        }
                        count += length;
                        final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long fileCount = count;
                            final long speed = (count - startSize) * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                            post(new Runnable() { public void run() { listener.onProgress(what, progress, fileCount, speed); } });
                        }
                    }
                }
            }
            if (request.isCanceled()) {
                post(new Runnable() { public void run() { listener.onCancel(what); } });
            } else if (!temp.renameTo(file)) {
                throw new StorageReadWriteError("Can not move the download to " + file);
            } else {
                post(new Runnable() { public void run() { listener.onFinish(what, file.getAbsolutePath()); } });
            }
        } catch (Exception e) {
            final Exception error = NoHttp.toError(e);
            post(new Runnable() { public void run() { listener.onDownloadError(what, error); } });
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
