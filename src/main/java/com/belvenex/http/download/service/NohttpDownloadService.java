package com.belvenex.http.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.d.a.e.c_2;
import com.d.a.e.d_2;
import com.download.core.h_2;
import com.download.core.n;
import com.belvenex.http.download.DownloadConfig;

import java.util.Hashtable;

/**
 * Bound service that keeps one download request per priority key and forwards its callbacks to the
 * configured listener.
 */
public class NohttpDownloadService extends Service implements com.d.a.e.b_2 {

	private c_2 queue;
	private Context context;
	private LocalBinder binder;
	private com.d.a.e.b_2 listener;
	private int maxThreads;
	private SparseArray<d_2> tasks;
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
	 * Each call replaces the listener and maxThreads, so the latest config's listener receives
	 * callbacks for every task.
	 */
	public void configure(DownloadConfig config) {
		this.listener = config.getListener();
		this.maxThreads = config.getPoolSize();
		addRequest(config);
	}

	private void addRequest(DownloadConfig config) {
		this.tasks = tasks == null ? new SparseArray<d_2>() : tasks;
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
        d_2 oldTask = tasks.get(priority);
        // A different url under the same priority cancels and removes the old request; a matching
        // url is just overwritten by put below.
        if (oldTask != null && !url.equals(oldTask.b())) {
            tasks.get(priority).a();
            tasks.remove(priority);
        }
        d_2 request = n.a(url
                ,config.getTag()
                ,config.getPath()
                , config.isAllowRetry()
                , config.isVerbose());

        // The getters already return milliseconds; non-positive values leave the request's own
        // settings.
        int readTimeoutSec = config.getReadTimeout();
        if (readTimeoutSec > 0) {
            request.b(readTimeoutSec);
        }
        int connectTimeout = config.getConnectTimeout();
        if (connectTimeout > 0) {
            request.a(connectTimeout);
        }
        int retryCount = config.getRetryCount();
        if (retryCount > 0) {
            request.c(retryCount);
        }
        tasks.put(priority, request);
        startTask(priority);
	}

	public void startTask(int priority) {
		if (tasks.size() > 0) {
			// priority must be a key in tasks, or the call on request throws.
			d_2 request = tasks.get(priority);
            // When v() is true the request is rebuilt with the same five-argument call as in
            // addRequest, the values from d(), e() and j() are set again through a(), b() and c(),
            // and it replaces the old map entry.
            if (request.v()) {
                int connectTimeout = request.d();
                int readTimeout = request.e();
                int retryCount = request.j();
                request = n.a(request.b()
                        , request.y()
                        , request.z()
                        , request.A()
                        , request.B());
                request.a(connectTimeout);
                request.b(readTimeout);
                request.c(retryCount);
                tasks.put(priority,request);
            }
            // Queued only when u() is false; priority serves as the task code that the completion
            // callback removes by.
            if (!request.u()){
                getQueue()
                        .a(priority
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
				d_2 request = tasks.valueAt(i);
				if (request != null) {
					if (!request.v())
						request.a();
				}
			}
		}
	}

	/**
	 * tag is not used; index is looked up as a priority key.
	 */
	public void cancel(String tag, int index) {
		if (tasks != null && tasks.size() > 0) {
			d_2 request = tasks.get(index);
			if (request != null) {
				if (!request.v())
					request.a();
			}
		}
	}

	public void stopAll() {
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				d_2 request = tasks.valueAt(i);
				if (request != null) {
					if (!request.v())
						request.a();
				}
			}
			tasks.clear();
		}
        clearRequestIds();
	}
	
	private c_2 getQueue() {
		// Zero or less falls back to the current task count, and the queue is built once, so later
		// values do not resize it.
		this.maxThreads = maxThreads > 0 ? maxThreads : tasks.size();
		if (queue == null) {
			queue = n.a(this.maxThreads);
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
	public void a(int taskCode, Exception error) {
		if (this.listener != null) {
			listener.a(taskCode, error);
		}
	}

	@Override
	public void a(int taskCode, boolean resume, long rangeSize, h_2 responseHeaders, long allCount) {
		if (listener != null) {
			listener.a(taskCode, resume, rangeSize, responseHeaders, allCount);
		}
	}

	@Override
	public void a(int taskCode, int progress, long networkSpeed, long allCount) {
		if (listener != null) {
			listener.a(taskCode, progress, networkSpeed, allCount);
		}
	}

	@Override
	public void a(int taskCode, String filePath) {
		// With a done listener set, the last completion nulls tasks before onAllDone, and the next
		// addRequest creates a new map.
		tasks.remove(taskCode);
		if (listener != null) {
			listener.a(taskCode, filePath);
		}
		if (doneListener != null) {
			if (tasks.size() <=0) {
				this.tasks = null;
				doneListener.onAllDone();
			}
		}
	}

	@Override
	public void b(int taskCode) {
		if (listener != null) {
			listener.b(taskCode);
		}
	}
}
