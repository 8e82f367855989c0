/*
 * Turns an HttpRequest into a NoHttp RestRequest that parses its body as JSON, wraps it with its
 * callback in a RequestTask on the shared TaskQueue, and makes sure one TaskDispatcher is working
 * through that queue. The dispatcher hands each task to run, whose Rx subscriber calls finish and
 * then the callback. The queue and the single dispatcher field are shared by every handle, and
 * every change to them happens under the RequestHandle.class lock (dispatch is static
 * synchronized, so it takes the same lock). A dispatcher that runs dry clears itself and calls
 * dispatch again, so tasks added later start a new one.
 */
package com.belvenex.http.config;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.belvenex.http.json.JsonUtil;
import com.belvenex.http.listener.CancelListener;
import com.belvenex.http.listener.DialogProvider;
import com.belvenex.http.listener.HttpCallback;
import com.belvenex.http.queue.TaskQueue;
import com.belvenex.http.queue.task.BaseTask;
import com.belvenex.http.queue.task.RequestTask;
import com.belvenex.http.queue.worker.TaskDispatcher;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.rest.RestRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description: 请求句柄. Builds the NoHttp request of an HttpRequest and queues it as a RequestTask on
 * TaskQueue; a TaskDispatcher hands it on to an Rx subscription that runs it on the io scheduler and
 * answers the callback on the main thread. onCancel drops the callback, so nothing is reported.
 */
public class RequestHandle<T> implements CancelListener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Each Rx delivery is posted to the main looper, so observeOn(MAIN_SCHEDULER) runs subscriber
     * callbacks on the UI thread.
     */
    private static final Scheduler MAIN_SCHEDULER = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    });
    /**
     * The one dispatcher working through the queue, or null when none runs; read and written only
     * under the RequestHandle.class lock.
     */
    private static TaskDispatcher dispatcher;

    private final RestRequest<T> request;
    private final RequestTask<T> task;

    RequestHandle(final HttpRequest<T> httpRequest) {
        request = new RestRequest<T>(httpRequest.getUrl(), httpRequest.getMethod()) {
            @Override
            public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
                // The body is decoded as UTF-8 and parsed into the response class; a null parse
                // result is thrown with the request's error message, so the subscriber gets
                // onError rather than a null onNext.
                T result = JsonUtil.fromJson(new String(responseBody, "UTF-8"), httpRequest.getResponseClass());
                if (result == null) {
                    throw new Exception(httpRequest.getErrorMessage());
                }
                return result;
            }
        };
        if (httpRequest.getParams() != null) {
            for (Map.Entry<String, Object> param : httpRequest.getParams().entrySet()) {
                // Every value is stringified with String.valueOf, so a null value is sent as the
                // text "null".
                request.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> header : httpRequest.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        request.setConnectTimeout(httpRequest.getConnectTimeout());
        request.setReadTimeout(httpRequest.getReadTimeout());
        // Retries happen only when shouldRetry is true; otherwise the count is forced to 0
        // whatever getRetryCount returns.
        request.setRetryCount(httpRequest.shouldRetry() ? httpRequest.getRetryCount() : 0);
        task = new RequestTask<>(request, httpRequest.getCallback());
        task.setDialogProvider(httpRequest.getDialogProvider());
        task.setTag(httpRequest.getTag());
        task.setKey(httpRequest.getUrl());
        // The dialog is shown before queueing, so it stays up while the task waits for a free run
        // as well as while it runs.
        Dialog dialog = getDialog(task);
        if (dialog != null) {
            dialog.show();
        }
        // Adding and dispatching under the same lock as onFinished and finish means a dispatcher
        // that is just finishing cannot miss this task.
        synchronized (RequestHandle.class) {
            TaskQueue.getInstance().addTask(task);
            dispatch();
        }
    }

    @Override
    public void onCancel() {
        // finish dismisses the dialog and takes the task off the queue before the task is reset
        // and the network request cancelled.
        finish(task);
        task.reset();
        request.cancel();
    }

    private static synchronized void dispatch() {
        // A running dispatcher already sees new tasks, and a queue holding only cancelled tasks
        // needs none.
        if (dispatcher != null || !hasWaitingTask()) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<BaseTask> tasks = (List) TaskQueue.getInstance().getTasks();
        final TaskDispatcher worker = new TaskDispatcher(HttpConfig.Builder.getInstance().getConfig().getThreadCount(), tasks);
        worker.setListener(new TaskDispatcher.TaskListener() {
            @Override
            public void onTask(BaseTask task) {
                run((RequestTask<?>) task);
            }

            @Override
            public void onFinished() {
                // Only the current dispatcher clears the field, so an older worker finishing late
                // cannot remove a newer one; the follow-up dispatch picks up tasks queued
                // meanwhile.
                synchronized (RequestHandle.class) {
                    worker.setKeepRunning(false);
                    if (dispatcher == worker) {
                        dispatcher = null;
                        dispatch();
                    }
                }
            }
        });
        // Set before start so that any dispatch call after this one returns early.
        dispatcher = worker;
        worker.start();
    }

    private static boolean hasWaitingTask() {
        // An empty queue, or one whose tasks are all cancelled, gives false.
        for (RequestTask task : TaskQueue.getInstance().getTasks()) {
            if (!task.isCanceled()) {
                return true;
            }
        }
        return false;
    }

    private static <R> void run(final RequestTask<R> task) {
        // The task is the OnSubscribe: its work runs on the io scheduler and the result or error
        // arrives on the main thread.
        Observable.create(task).subscribeOn(Schedulers.io()).observeOn(MAIN_SCHEDULER).subscribe(new Subscriber<R>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(R result) {
                // finish runs before the callback, so the dialog is gone and the task is off the
                // queue by the time onSuccess runs.
                HttpCallback<R> callback = task.getCallback();
                finish(task);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Parse failures from parseResponse and network errors both arrive here.
                HttpCallback<R> callback = task.getCallback();
                finish(task);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Closes the task's dialog and takes the task off the queue.
     */
    private static void finish(RequestTask<?> task) {
        Dialog dialog = getDialog(task);
        if (dialog != null) {
            dialog.dismiss();
        }
        synchronized (RequestHandle.class) {
            // A task already removed (for example by onCancel before its subscriber fires) is
            // skipped, so its removal and restoreRun happen at most once.
            int index = TaskQueue.getInstance().getTasks().indexOf(task);
            if (index >= 0) {
                TaskQueue.getInstance().removeTask(index);
                // A task the dispatcher handed on gives its run back, so the next waiting one goes.
                if (dispatcher != null && task.isCanceled()) {
                    dispatcher.restoreRun();
                }
            }
        }
    }

    private static Dialog getDialog(RequestTask<?> task) {
        // No provider means no dialog, and the callers skip show and dismiss.
        DialogProvider provider = task.getDialogProvider();
        return provider == null ? null : provider.getDialog();
    }
}
