/*
 * An indexed, removable collection of tasks of one BaseTask subtype, as TaskQueue provides it.
 */
package com.belvenex.http.queue.contract;

import com.belvenex.http.queue.task.BaseTask;

import java.util.List;

public interface TaskSource<T extends BaseTask> {
    List<T> getTasks();

    void removeTask(int index);

    int size();

    T getTask(int index);
}
