/*
 * Runs one file download on a pool thread. When the total length is unknown, it first probes the
 * server for it, then requests the missing byte range through DownloadClient and writes the body
 * into the file at the right offset. The request finishes on the HTTP client's callback thread, so
 * run returns before any bytes arrive; write, finish, paused and fail run on that thread. cancel
 * sets a volatile flag, which run, the write loop and the failure path all check, and also cancels
 * the in-flight Call so a blocked read ends. Each outcome reaches the listener as onStatus
 * followed by onFinish, onPause or onError.
 */
package com.daldevel.f4c.processor.dutil.task;

import android.content.Context;

import com.daldevel.f4c.processor.dutil.listener.DownloadListener;
import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.dutil.download.DownloadClient;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads one file: asks the server for its length, then fetches the bytes not yet on disk
 * with a Range request and appends them, reporting progress; cancel() stops it (a pause).
 */
public class DownloadWorker implements Runnable {

    private final Context context;
    private final DownloadData data;
    private final DownloadListener callback;
    /**
     * Volatile because cancel runs on a different thread from the one that reads the flag.
     */
    private volatile boolean cancelled;
    private volatile Call call;
    /**
     * Cleared by probeLength when the probe's reply is not partial content; it stays true when no
     * probe runs.
     */
    private boolean rangeSupported = true;

    public DownloadWorker(Context context, DownloadData data, DownloadListener callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
        // Before the request is issued, call is still null and only the flag can stop the work,
        // which is why run checks the flag just before issuing.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        callback.onStart();
        callback.onStatus(4098);
        try {
            // A total already known from an earlier run skips the probe, so rangeSupported and the
            // last-modified value are not refreshed.
            if (data.getTotalLength() <= 0) {
                data.setTotalLength(probeLength());
            }
            File file = new File(data.getSavePath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new StorageReadWriteError("can't create " + dir);
            }
            // bytes already on disk are kept only when the server serves ranges
            long start = file.exists() && rangeSupported ? file.length() : 0;
            // A file at least as long as the total counts as done with no request; with a total of
            // 0, this finishes at once even if the file does not exist yet.
            if (start >= data.getTotalLength()) {
                finish(file);
                return;
            }
            // Last cancel check before the request; a later cancel is caught through the Call or
            // in the write loop.
            if (cancelled) {
                paused();
                return;
            }
            // Passes the first missing byte and the last byte index, e.g. 1000 and 4999 for a
            // 5000-byte file with 1000 bytes already on disk.
            call = DownloadClient.getInstance().download(data.getUrl(), start, data.getTotalLength() - 1, new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // A cancelled Call also ends up here, so the flag decides whether this counts
                    // as a pause or an error.
                    if (cancelled) {
                        paused();
                    } else {
                        fail(e);
                    }
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        write(response, file, start);
                    } catch (Exception e) {
                        if (cancelled) {
                            paused();
                        } else {
                            fail(e);
                        }
                    } finally {
                        // Closes the response on every path, including write's early return on a
                        // pause.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            // Errors from the probe, the directory check and request setup land here and are
            // always reported as failures.
            fail(e);
        }
    }

    private long probeLength() throws Exception {
        try (Response response = DownloadClient.getInstance().getResponse(context, data.getUrl())) {
            // Both a full (200) and a partial (206) answer carry a length; any other code becomes
            // a server error.
            if (response.code() != 200 && response.code() != 206) {
                throw new ServerError("HTTP " + response.code());
            }
            rangeSupported = FileUtils.isPartialContent(response);
            data.setLastModify(FileUtils.getLastModified(response));
            String range = response.header("Content-Range");
            // A Content-Range such as bytes 0-0/5000 gives the full size after the slash, so 5000
            // is used instead of the partial body's length. Otherwise the body length is used,
            // which OkHttp reports as -1 when unknown.
            if (range != null && range.contains("/")) {
                return Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
            }
            return response.body().contentLength();
        }
    }

    private void write(Response response, File file, long start) throws Exception {
        if (response.code() != 206 && response.code() != 200) {
            throw new ServerError("HTTP " + response.code());
        }
        // a server that ignores Range sends the whole file again
        long offset = response.code() == 206 ? start : 0;
        long total = data.getTotalLength();
        long begin = System.currentTimeMillis();
        try (InputStream in = response.body().byteStream();
             RandomAccessFile out = openFile(file)) {
            // setLength cuts off whatever lies past offset, so stale tail bytes never remain
            // behind the new data.
            out.setLength(offset);
            out.seek(offset);
            byte[] buffer = new byte[8192];
            long current = offset;
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    paused();
                    return;
                }
                out.write(buffer, 0, n);
                current += n;
                data.setCurrentLength(current);
                long now = System.currentTimeMillis();
                // Reports at most once every 200 ms, plus once when the last byte arrives, so the
                // listener is not called for every 8 KB buffer.
                if (now - lastReport >= 200 || current == total) {
                    lastReport = now;
                    // Speed counts only this session's bytes, in bytes per second: 600000 bytes
                    // after 1500 ms gives 400000. Math.max keeps the divisor at 1 or more, and a
                    // total of 0 reports 100 percent.
                    long speed = (current - offset) * 1000 / Math.max(1, now - begin);
                    float percent = total == 0 ? 100f : current * 100f / total;
                    callback.onProgress((int) current, total, speed, percent);
                }
            }
        }
        // Reached only when the stream ends without a cancel; finish takes the file's real length
        // as the current length.
        finish(file);
    }

    private RandomAccessFile openFile(File file) throws StorageReadWriteError {
        try {
            return new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            // Turns a failure to open the file into StorageReadWriteError with the same message.
            throw new StorageReadWriteError(e.getMessage());
        }
    }

    private void finish(File file) {
        data.setCurrentLength(file.length());
        callback.onStatus(4103);
        callback.onFinish((int) file.length(), file);
    }

    private void paused() {
        callback.onStatus(4099);
        callback.onPause();
    }

    private void fail(Exception e) {
        Exception error = e;
        // Maps Java exceptions onto the nohttp error types. UnknownHostException and
        // SocketTimeoutException are themselves IOExceptions, so they must be tested before the
        // IOException branch or they would become NetworkError; anything else passes through
        // unchanged.
        if (e instanceof UnknownHostException) {
            error = new UnKnownHostError(e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            error = new TimeoutError(e.getMessage());
        } else if (e instanceof IllegalArgumentException) {
            error = new URLError(e.getMessage());
        } else if (e instanceof IOException) {
            error = new NetworkError(e.getMessage());
        }
        // A failure reports the same status code as a pause, then the error with the bytes so far
        // and the url as its content.
        callback.onStatus(4099);
        callback.onError((int) data.getCurrentLength(), data.getUrl(), error);
    }
}
