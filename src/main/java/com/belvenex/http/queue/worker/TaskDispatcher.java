/*
 * Runs a background loop over a shared task list. Each run hands the listener the first task not
 * yet marked canceled. Once no such task remains, the loop reports onFinished and sleeps until
 * woken. remaining counts the runs still available and restoreRun raises it again, up to maxRuns.
 * stopped pauses dispatching, setStopped(false) starts another pass, and setKeepRunning(false)
 * ends the thread.
 */
package com.belvenex.http.queue.worker;

import com.belvenex.http.queue.task.BaseTask;
import com.yanzhenjie.nohttp.Logger;

import java.util.List;

/**
 * Thread that hands tasks to the listener one per run, using at most maxRuns runs; a handed task
 * is marked canceled so it is not picked again, and restoreRun gives its run back.
 */
public class TaskDispatcher extends Thread {

    private boolean running = true;
    /**
     * remaining drops by one on each pass of the inner loop. It rises again when a pass hands out
     * nothing or when restoreRun is called, and it never goes above maxRuns.
     */
    private int remaining;
    private int maxRuns;
    private boolean stopped;
    private boolean keepRunning = true;
    private TaskListener listener;
    private List<BaseTask> tasks;

    private TaskDispatcher() {
    }

    public TaskDispatcher(int runs, List<BaseTask> tasks) {
        remaining = runs;
        maxRuns = runs;
        this.tasks = tasks;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized TaskDispatcher setStopped(boolean stopped) {
        this.stopped = stopped;
        notifyAll();
        return this;
    }

    public synchronized void setKeepRunning(boolean keepRunning) {
        this.keepRunning = keepRunning;
        notifyAll();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (keepRunning) {
            running = true;
            Logger.e("运行次数前mRunSize："+remaining+"<<<<数据源总长度：>>>>"+tasks.size());
            outer:
            while (!stopped && (remaining - 1) >= 0) {
                synchronized (this) {
                    remaining--;
                }
                    if (!tasks.isEmpty()){
                        int counter = 0;
                        for (int i = 0; i < tasks.size(); ++i) {
                            final BaseTask task = tasks.get(i);
                            if (task != null) {
                                if (!task.isCanceled()) {
                                    // The task is marked before onTask, so no later pass picks it
                                    // again.
                                    task.setCanceled(true);
                                    if (listener != null) {
                                        listener.onTask(task);
                                        // Jumping to the next pass right after one hand-off means
                                        // each run hands out at most one task. Without a listener
                                        // there is no jump, so every pending task is marked in the
                                        // same pass.
                                        continue outer;
                                    }
                                } else {
                                    // counter counts only tasks already marked; null entries are
                                    // not counted, so a list holding a null never reaches counter
                                    // >= size.
                                    counter++;
                                }
                            }
                        }
                        if (counter >= tasks.size()) {
                            synchronized (this) {
                                // A pass that hands out nothing gives its run back, so remaining
                                // is unchanged.
                                remaining++;
                            }
                            running = false;
                            // stopped ends the inner loop and keeps the thread waiting below until
                            // setStopped(false) is called.
                            stopped = true;
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    } else {
                        synchronized (this) {
                            remaining++;
                        }
                        running = false;
                        stopped = true;
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
            }
            // onFinished came from the loop once every task was handed on. The thread now waits,
            // without spinning, until restoreRun gives a run back, setStopped(false) asks for
            // another pass or setKeepRunning(false) ends it.
            running = false;
            synchronized (this) {
                while (keepRunning && (stopped || remaining <= 0)) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends the thread.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 将运行次数还原
     */
    public void restoreRun(){
        synchronized (this) {
            remaining++;
            // The cap keeps repeated restores from going above the starting run count. notifyAll
            // wakes the waiting loop.
            if (remaining > maxRuns) {
                remaining = maxRuns;
            }
            notifyAll();
        }
    }

    /**
     * Both methods are called on the dispatcher thread: onTask once per task handed out, and
     * onFinished each time a pass finds no pending task.
     */
    public interface TaskListener {
        void onTask(BaseTask task);
        void onFinished();
    }
}
