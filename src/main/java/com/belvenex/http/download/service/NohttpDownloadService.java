package com.belvenex.http.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.belvenex.http.download.DownloadConfig;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.Hashtable;

/**
 * Bound service that keeps one download request per priority key and forwards its callbacks to the
 * listener configured with it.
 */
public class NohttpDownloadService extends Service implements DownloadListener {

	private DownloadQueue queue;
	private Context context;
	private LocalBinder binder;
	private SparseArray<DownloadListener> listeners = new SparseArray<>();
	private int maxThreads;
	private SparseArray<DownloadRequest> tasks;
    private Hashtable<String, Integer> requestIds;
	/*nohttp任务全部完成监听*/
	private OnAllDoneListener doneListener;

	/**
	 * 监听下载任务是否全部完成
	 */
	public interface OnAllDoneListener {
		void onAllDone();
	}

	public void setDoneListener(OnAllDoneListener doneListener) {
		this.doneListener = doneListener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Each call keeps the config's listener under its priority, so a task's callbacks reach the
	 * listener of the config that added it; maxThreads is replaced.
	 */
	public void configure(DownloadConfig config) {
		listeners.put(config.getPriority(), config.getListener());
		this.maxThreads = config.getPoolSize();
		addRequest(config);
	}

	private void addRequest(DownloadConfig config) {
		this.tasks = tasks == null ? new SparseArray<DownloadRequest>() : tasks;
        this.requestIds = requestIds == null ? new Hashtable<String, Integer>() : requestIds;
        String url = config.getUrl();
        int priority = config.getPriority();
        // Skips the request when the url is already mapped to this priority; unboxing means a url
        // absent from a non-empty map throws NullPointerException.
        if (requestIds != null && requestIds.size() > 0) {
            if (requestIds.get(url) == priority) {
                return;
            }
        }
        Log.e("karma", "addDownloadRequest:心愿key " + priority);
        DownloadRequest oldTask = tasks.get(priority);
        // A different url under the same priority cancels and removes the old request; the same
        // url keeps the old request, started again if it was cancelled, and queues no second one.
        if (oldTask != null && !url.equals(oldTask.url())) {
            tasks.get(priority).cancel();
            tasks.remove(priority);
        } else if (oldTask != null) {
            startTask(priority);
            return;
        }
        DownloadRequest request = NoHttp.createDownloadRequest(url
                ,config.getFileFolder()
                ,config.getPath()
                , config.isRange()
                , config.isDeleteOld());

        // The getters already return milliseconds; non-positive values leave the request's own
        // settings.
        int readTimeoutSec = config.getReadTimeout();
        if (readTimeoutSec > 0) {
            request.setReadTimeout(readTimeoutSec);
        }
        int connectTimeout = config.getConnectTimeout();
        if (connectTimeout > 0) {
            request.setConnectTimeout(connectTimeout);
        }
        int retryCount = config.getRetryCount();
        if (retryCount > 0) {
            request.setRetryCount(retryCount);
        }
        tasks.put(priority, request);
        startTask(priority);
	}

	public void startTask(int priority) {
		if (tasks.size() > 0) {
			// priority must be a key in tasks, or the call on request throws.
			DownloadRequest request = tasks.get(priority);
            // A cancelled request is rebuilt with the same five-argument call as in addRequest,
            // its timeouts and retry count are set again, and it replaces the old map entry.
            if (request.isCanceled()) {
                int connectTimeout = request.getConnectTimeout();
                int readTimeout = request.getReadTimeout();
                int retryCount = request.getRetryCount();
                request = NoHttp.createDownloadRequest(request.url()
                        , request.getFileDir()
                        , request.getFileName()
                        , request.isRange()
                        , request.isDeleteOld());
                request.setConnectTimeout(connectTimeout);
                request.setReadTimeout(readTimeout);
                request.setRetryCount(retryCount);
                tasks.put(priority,request);
            }
            // Queued only when not yet started; priority serves as the task code that the completion
            // callback removes by.
            if (!request.isStarted()){
                getQueue()
                        .add(priority
                        , request
                        , this);
            }
		}
	}

	/**
	 * Cancels without removing entries; stopAll also clears tasks and requestIds.
	 */
	public void cancelAll() {
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				DownloadRequest request = tasks.valueAt(i);
				if (request != null) {
					if (!request.isCanceled())
						request.cancel();
				}
			}
		}
	}

	/**
	 * tag is not used; index is looked up as a priority key.
	 */
	public void cancel(String tag, int index) {
		if (tasks != null && tasks.size() > 0) {
			DownloadRequest request = tasks.get(index);
			if (request != null) {
				if (!request.isCanceled())
					request.cancel();
			}
		}
	}

	public void stopAll() {
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				DownloadRequest request = tasks.valueAt(i);
				if (request != null) {
					if (!request.isCanceled())
						request.cancel();
				}
			}
			tasks.clear();
		}
        clearRequestIds();
	}
	
	private DownloadQueue getQueue() {
		// Zero or less falls back to the current task count, and the queue is built once, so later
		// values do not resize it.
		this.maxThreads = maxThreads > 0 ? maxThreads : tasks.size();
		if (queue == null) {
			queue = NoHttp.newDownloadQueue(this.maxThreads);
		}
		return queue;
	}

    public void clearRequestIds() {
        if (requestIds != null && !requestIds.isEmpty())
            requestIds.clear();
    }

	public class LocalBinder extends Binder {
		public NohttpDownloadService getService() {
			return NohttpDownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// One binder is reused for every bind.
		binder = binder == null ? new LocalBinder() : binder;
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDownloadError(int taskCode, Exception error) {
		// A failed task leaves the map as a finished one does.
		if (tasks != null) {
			tasks.remove(taskCode);
		}
		DownloadListener listener = listeners.get(taskCode);
		if (listener != null) {
			listener.onDownloadError(taskCode, error);
		}
		notifyIfAllDone();
	}

	@Override
	public void onStart(int taskCode, boolean resume, long rangeSize, Headers responseHeaders, long allCount) {
		DownloadListener listener = listeners.get(taskCode);
		if (listener != null) {
			listener.onStart(taskCode, resume, rangeSize, responseHeaders, allCount);
		}
	}

	@Override
	public void onProgress(int taskCode, int progress, long fileCount, long speed) {
		DownloadListener listener = listeners.get(taskCode);
		if (listener != null) {
			listener.onProgress(taskCode, progress, fileCount, speed);
		}
	}

	@Override
	public void onFinish(int taskCode, String filePath) {
		// With a done listener set, the last completion nulls tasks before onAllDone, and the next
		// addRequest creates a new map.
		tasks.remove(taskCode);
		DownloadListener listener = listeners.get(taskCode);
		if (listener != null) {
			listener.onFinish(taskCode, filePath);
		}
		notifyIfAllDone();
	}

	@Override
	public void onCancel(int taskCode) {
		// A cancelled task leaves the map; a request that was replaced under its priority is gone
		// already, and the one in its place stays.
		DownloadRequest request = tasks == null ? null : tasks.get(taskCode);
		if (request != null && request.isCanceled()) {
			tasks.remove(taskCode);
		}
		DownloadListener listener = listeners.get(taskCode);
		if (listener != null) {
			listener.onCancel(taskCode);
		}
		notifyIfAllDone();
	}

	/**
	 * Once no task is left after a finish, failure or cancel, tasks is nulled and the done listener
	 * told.
	 */
	private void notifyIfAllDone() {
		if (doneListener != null && tasks != null && tasks.size() <= 0) {
			this.tasks = null;
			doneListener.onAllDone();
		}
	}
}
