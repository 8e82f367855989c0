/*
 * Keeps one record per video download in the download store, keyed by an int id, starts download
 * tasks for those records and relays each task's callbacks to registered listeners. startDownload
 * creates the record if it is missing and attaches a Relay to the task. The Relay writes progress
 * and finish into the store on the callback's thread, then posts the listener calls to the main
 * looper. The store calls use the application context set by initDataManager or startDownload, so
 * getDownloadData, getAllDownloadData and updateDownloadState need one of those to have run first.
 */
package com.daldevel.f4c.processor.uploadvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldevel.f4c.processor.dutil.DownloadTaskBuilderFactory;
import com.daldevel.f4c.processor.dutil.listener.DownloadListener;
import com.daldevel.f4c.processor.dutil.listener.MessageListener;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.task.DownloadTaskManager;
import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.util.MediaKeys;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video downloads the screens start, pause and list: each is stored under its id (the chat
 * message or wish it belongs to) and its events reach the listeners on the main thread.
 */
public class VideoDownloadManager {

    private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();

    /**
     * A copy-on-write list lets a listener remove itself inside a callback loop without breaking
     * the iteration; the contains check in addListener keeps each listener once.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every listener call runs on the main thread whatever thread the
     * task reports from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public static VideoDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context rather than the one passed in, so the singleton holds no
     * activity.
     */
    public void initDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the download of url into the video folder, or resumes it from the bytes already on
     * disk; a download already running is paused instead.
     */
    public void startDownload(Context context, String url, String name, int id, String cover, long size) {
        initDataManager(context);
        DownloadDao dao = DownloadDao.getInstance(this.context);
        // An existing record for the id wins: its path, name, cover and total length are used
        // below. The name, cover and size arguments only fill a new record, while the url and id
        // passed are always used for the task.
        DownloadData data = dao.getDownloadData(id);
        if (data == null) {
            data = new DownloadData();
            data.setUrl(url);
            data.setPath(MediaKeys.videoDir);
            data.setName(name);
            data.setWishId(id);
            data.setCoverUrl(cover);
            data.setTotalLength(size);
            // New records start with status 4098, the same value onProgress writes.
            data.setStatus(4098);
            dao.save(data, id);
        }
        // The task gets the url argument but takes path, name and cover from the record; its
        // callbacks go to a new Relay seeded with the record's total length.
        DownloadTaskBuilderFactory.createBuilder(this.context)
                .setUrl(url)
                .setPath(data.getPath())
                .setName(data.getName())
                .setImgUrl(data.getCoverUrl())
                .setWishId(id)
                .build()
                .startDownload(new Relay(id, url, data.getTotalLength()));
    }

    public DownloadData getDownloadData(String url) {
        return DownloadDao.getInstance(context).queryByUrl(url);
    }

    public List<DownloadData> getAllDownloadData() {
        return DownloadDao.getInstance(context).queryAll();
    }

    /** Pauses the download of url, kept as paused under the message's id. */
    public void updateDownloadState(String url, int msgId) {
        // Cancels the task by url, then rewrites the record for msgId with progress and length
        // arguments 0 and status 4099. The two steps use different keys, so url and msgId must
        // belong to the same download.
        DownloadTaskManager.getInstance(context).cancel(url);
        DownloadDao.getInstance(context).updateProgress(0, 0, 4099, msgId);
    }

    /** Stores one download's events and hands them to the listeners. */
    private class Relay implements DownloadListener {
        private final int id;
        private final String url;
        private long total;

        Relay(int id, String url, long total) {
            this.id = id;
            this.url = url;
            this.total = total;
        }

        @Override
        public void onStart() {
            post(() -> {
                for (MessageListener listener : listeners) {
                    listener.onMessageProgress(id, 0, total, 0f);
                }
            });
        }

        @Override
        public void onProgress(int progress, long max, long speed, float percent) {
            // Taking max keeps total in step with what the task reports; for example, a record
            // saved with size 0 gets its real length on the first progress call.
            total = max;
            // The store is written on the reporting thread; only the listener calls are posted.
            DownloadDao.getInstance(context).updateProgress(progress, max, 4098, id);
            post(() -> {
                for (MessageListener listener : listeners) {
                    listener.onMessageProgressDetail(id, progress, max, percent, null);
                }
            });
        }

        @Override
        public void onSpeedChange(int progress, long max, long speed, float percent) {
        }

        @Override
        public void onStatus(int status) {
            // Status changes reach only the store, with progress and length arguments 0; listeners
            // are not told.
            DownloadDao.getInstance(context).updateProgress(0, 0, status, id);
        }

        @Override
        public void onPause() {
            post(() -> {
                for (MessageListener listener : listeners) {
                    listener.onMessageStatus(id, null);
                }
            });
        }

        @Override
        public void onFinish(int length, File filePath) {
            DownloadDao.getInstance(context).updateProgress(length, length, 4103, id);
            post(() -> {
                for (MessageListener listener : listeners) {
                    listener.onMessageFinish(id, filePath, null);
                }
            });
        }

        @Override
        public void onError(int length, String content) {
            // The two-argument form wraps the message in a new Exception, so listeners always
            // receive a non-null exception.
            onError(length, content, new Exception(content));
        }

        @Override
        public void onError(int length, String content, Exception exception) {
            // Errors reach the listeners with the url but are not written to the store, so the
            // record keeps its last progress and status.
            post(() -> {
                for (MessageListener listener : listeners) {
                    listener.onMessageError(id, url, exception, null);
                }
            });
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
