/*
 * A base for Rx OnSubscribe tasks: subscribing runs produce() on the subscribing thread. It then
 * emits the result through onNext, or the recorded error through onError if setError was called.
 * The canceled flag is separate from running the task, and TaskDispatcher uses it to mark tasks
 * already handed out.
 */
package com.belvenex.http.queue.task;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseTask<T> implements Observable.OnSubscribe<T> {

    private Throwable error;
    private boolean failed;
    private boolean canceled;

    /**
     * 设置错误，同时作为任务执行失败的标志
     *
     * @param error Throwable
     */
    protected void setError(Throwable error) {
        this.error = error;
        // failed is never reset, so once it is set every later call emits onError.
        failed = true;
    }

    /**
     * @return 是否取消任务
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 设置是否取消任务
     *
     * @param canceled 是否取消
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * @return 是否执行任务出错
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * 任务执行
     *
     * @param observer subscribe观察者启动后回调
     */
    @Override
    public void call(Subscriber<? super T> observer) {
        T t = produce();
        if (!isFailed()) {
            // onCompleted is never sent, so subscribers receive one onNext and nothing after it.
            observer.onNext(t);
        } else {
            observer.onError(error);
        }
    }

    /**
     * task自身执行逻辑
     *
     * @return 处理后需要返回的类型
     */
    protected abstract T produce();
}
