/*
 * A process-wide list of RequestTasks behind the TaskSource interface, with the single instance
 * created lazily by getInstance. Read and remove indexes wrap modulo the list size, and addTask
 * returns the singleton so calls can be chained.
 */
package com.belvenex.http.queue;

import com.belvenex.http.queue.contract.TaskSource;
import com.belvenex.http.queue.task.BaseTask;
import com.belvenex.http.queue.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue implements TaskSource {
    private static TaskQueue instance;
    private final List<RequestTask> tasks = new ArrayList<>();

    @Override
    public BaseTask getTask(int index) {
        return getRequestAt(index);
    }

    private TaskQueue(){}

    public static TaskQueue getInstance(){
        instance = instance == null ? new TaskQueue() : instance;
        return instance;
    }

    @Override
    public List<RequestTask> getTasks() {
        return tasks;
    }

    public RequestTask getRequestAt(int index){
        // The index wraps: with 3 tasks, index 4 reads tasks[1]. With an empty list the size is
        // zero and the modulo throws ArithmeticException.
        return tasks.get(index % tasks.size());
    }

    @Override
    public synchronized void removeTask(int index) {
        tasks.remove(index % tasks.size());
    }

    @Override
    public int size() {
        return tasks.size();
    }

    public TaskQueue addTask(RequestTask task){
        tasks.add(task);
        // Returns the static instance, which is this object because only getInstance can construct
        // one.
        return instance;
    }
}
