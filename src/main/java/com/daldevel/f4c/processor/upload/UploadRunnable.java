/*
 * Uploads one file piece by piece. run seeks to the byte count the server already holds, reads up
 * to 256 KB, posts it with the file's md5 and offset, and continues from the received size the
 * server sends back. After each piece, the upload_info row is updated and a progress report is
 * posted to the main thread; a pause, a finish or an error likewise updates the row and posts one
 * report. The callback and state are static, so every upload in the process shares them, and the
 * task removes itself from UploadManager when run ends.
 */
package com.daldevel.f4c.processor.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.UploadFileBean;
import com.daldevel.f4c.processor.bean.UploadInfoBean;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.uploadvideo.UplaodData;
import com.google.gson.Gson;

import io.rong.imlib.model.Message;

import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stkj.com.myok.CookieJarFactory;

/**
 * Sends one video file to the server in pieces, from the size the server already holds, and
 * reports each step to the one upload callback on the main thread. The upload's state is kept in
 * DownloadDao under the message id: 4114 while sending, 4116 when paused, 1 when done.
 */
public class UploadRunnable implements Runnable {

    public static final int STATE_UPLOADING = 4114;
    public static final int STATE_PAUSED = 4116;
    public static final int STATE_FINISHED = 1;
    /**
     * 256 KiB, so a 1 MiB file takes four pieces when the server accepts each one in full.
     */
    private static final int PIECE_SIZE = 256 * 1024;

    /** The state of the running upload; a "no_network" broadcast sets it to paused. */
    public static int state;
    /**
     * One callback for all uploads; post drops reports while it is null.
     */
    private static UploadCallback callback;
    /**
     * One client shared by all uploads; sendPiece derives a client from it for each call, with the
     * cookie jar added.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final UploadInfoBean info;
    private final Message message;
    private final int messageId;
    /**
     * Volatile because pause is called from a different thread from the one running run.
     */
    private volatile boolean paused;

    UploadRunnable(Context context, UploadInfoBean info, Message message, int messageId) {
        this.context = context;
        this.info = info;
        this.message = message;
        this.messageId = messageId;
    }

    public static void setUploadCallback(UploadCallback uploadCallback) {
        callback = uploadCallback;
    }

    void pause() {
        paused = true;
    }

    @Override
    public void run() {
        state = STATE_UPLOADING;
        // The received size is where the server stopped, so a resumed upload continues from there
        // instead of from 0.
        long uploaded = info.getReceived_size();
        long total = info.getFile_length();
        DownloadDao dao = DownloadDao.getInstance(context);
        // Rewrites the whole row with the starting sizes before the first piece is sent.
        dao.saveUpload(new UplaodData(info.getFile_name(), info.getFile_path(), info.getFile_md5(), info.getFile_img(),
                uploaded, total, STATE_UPLOADING, info.getHelp_id()), messageId);
        try (RandomAccessFile file = new RandomAccessFile(info.getFile_path(), "r")) {
            byte[] piece = new byte[PIECE_SIZE];
            while (uploaded < total) {
                // Checked only between pieces, so a pause takes effect once the piece in flight is
                // done.
                if (paused || state == STATE_PAUSED) {
                    dao.updateProgress(uploaded, STATE_PAUSED, messageId);
                    post(() -> callback.onPaused(messageId, message));
                    return;
                }
                // Seeks every time because the next offset is the server's count, which can differ
                // from the bytes read.
                file.seek(uploaded);
                // Reads one piece or whatever remains: with 100000 bytes left, it reads 100000.
                int read = file.read(piece, 0, (int) Math.min(PIECE_SIZE, total - uploaded));
                // A file shorter than the recorded total ends the upload as an error.
                if (read <= 0) {
                    throw new IOException("file ends at " + uploaded + " of " + total);
                }
                // The server's answer, not offset plus length, becomes the next offset.
                uploaded = sendPiece(uploaded, piece, read);
                dao.updateProgress(uploaded, STATE_UPLOADING, messageId);
                // The lambda needs an effectively final copy of uploaded.
                final long size = uploaded;
                post(() -> callback.onUploadProgress(messageId, size, total, message));
            }
            dao.updateProgress(uploaded, STATE_FINISHED, messageId);
            post(() -> callback.onFinished(messageId, message));
        } catch (final Exception e) {
            // An error stores the paused state with the last confirmed size, so a later start can
            // resume from it.
            dao.updateProgress(uploaded, STATE_PAUSED, messageId);
            post(() -> callback.onUploadError(messageId, e, message));
        } finally {
            // Runs after every outcome, and removes the map entry only if it still holds this
            // task.
            UploadManager.remove(messageId, this);
        }
    }

    /** Posts one piece at its offset; answers the size the server now holds. */
    private long sendPiece(long offset, byte[] piece, int length) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file_md5", info.getFile_md5())
                .addFormDataPart("offset", String.valueOf(offset))
                .addFormDataPart("file", info.getFile_name(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), piece, 0, length))
                .build();
        Request request = new Request.Builder().url(ApiClient.base() + "video/upload").post(body).build();
        // the login session goes along in the app's persistent cookie jar
        try (Response response = client.newBuilder().cookieJar(CookieJarFactory.create(context)).build().newCall(request).execute()) {
            // A failed status or an empty body becomes an IOException, which run reports through
            // onUploadError.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            UploadFileBean bean = new Gson().fromJson(response.body().string(), UploadFileBean.class);
            // Only code 0 with data is accepted; any other reply fails with the server's msg.
            if (bean.getCode() != 0 || bean.getData() == null) {
                throw new IOException(bean.getMsg());
            }
            return bean.getData().getReceived_size();
        }
    }

    private static void post(Runnable report) {
        mainHandler.post(() -> {
            // callback is checked when the report runs on the main thread, not when it was posted,
            // so clearing it drops reports still in the queue.
            if (callback != null) {
                report.run();
            }
        });
    }
}
