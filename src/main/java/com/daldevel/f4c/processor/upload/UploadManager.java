/*
 * Keeps a concurrent map from message id to the running upload task. Builder collects the upload
 * info, message and id. start puts a new task into the map, pausing any earlier task for the same
 * id, and hands it to the executor from UploadServiceConnector. A finishing task removes itself
 * only while it is still the mapped one.
 */
package com.daldevel.f4c.processor.upload;

import android.content.Context;

import com.daldevel.f4c.processor.bean.UploadInfoBean;

import io.rong.imlib.model.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts and pauses video uploads, one task per message id.
 */
public class UploadManager {

    private static final Map<Integer, UploadRunnable> tasks = new ConcurrentHashMap<>();

    public static Builder getBuilder() {
        return new Builder();
    }

    public static void pauseTask(int messageId) {
        UploadRunnable task = tasks.get(messageId);
        if (task != null) {
            task.pause();
        }
    }

    static void remove(int messageId, UploadRunnable task) {
        // The two-argument remove deletes only if the id still maps to this task, so a finished
        // old task cannot remove its replacement.
        tasks.remove(messageId, task);
    }

    public static class Builder {
        private UploadInfoBean uploadInfo;
        private Message message;
        private int messageId;

        public Builder setUploadInfo(UploadInfoBean uploadInfo) {
            this.uploadInfo = uploadInfo;
            return this;
        }

        public Builder setMessage(Message message) {
            this.message = message;
            return this;
        }

        public Builder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public void start(Context context) {
            UploadRunnable task = new UploadRunnable(context.getApplicationContext(), uploadInfo, message, messageId);
            // put returns the task it replaced; pausing that task makes the older run stop at its
            // next piece boundary.
            UploadRunnable old = tasks.put(messageId, task);
            if (old != null) {
                old.pause();
            }
            UploadServiceConnector.getInstance().bindService().execute(task);
        }
    }
}
