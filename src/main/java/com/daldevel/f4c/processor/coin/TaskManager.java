/*
 * Holds the shared reward task list and drives running one task. startTask or
 * startTaskWithCallback finds the task by id, executeTask installs a responder and sends command
 * 172, and the responder turns RewardTaskAction's BizResponse into a listener code. setTasks
 * replaces the list, and removeTask/addTask and completeTask reorder it. Listener code 2 means the
 * id is unknown or the run failed.
 */
package com.daldevel.f4c.processor.coin;

import android.util.Log;
import android.util.SparseArray;

import com.daldevel.f4c.processor.OnResultListener;
import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.processor.command.BaseBizModelProcessor;
import com.daldevel.f4c.processor.command.BizResponse;
import com.daldevel.f4c.processor.command.Command;
import com.daldevel.f4c.processor.command.DelegatingCommand;
import com.daldevel.f4c.processor.command.Responder;

import java.util.ArrayList;
import java.util.List;

/**
 * 赏金任务管理器
 */
public class TaskManager extends BaseBizModelProcessor {

    private static volatile TaskManager instance = null;
    /**
     * Starts empty; setTasks stores the caller's list itself, so later changes made here also show
     * in that list.
     */
    private List<TaskData> tasks = new ArrayList<>();

    @Override
    public void registerCommands(SparseArray<Command> commands) {
        //获取D币任务
        commands.append(902, new DelegatingCommand(new FetchMoreTasksAction()));
        //做任务
        commands.append(172, new DelegatingCommand(new RewardTaskAction()));
    }

    public void setTasks(List<TaskData> list) {
        tasks = list;
    }

    public List<TaskData> getTasks() {
        return tasks;
    }

    public void startTask(int taskId) {
        Log.e("Robin", "启动任务" + taskId);
        // An empty list stops here; startTaskWithCallback stops on an id that is not in the list.
        if (tasks.isEmpty()) {
            Log.e("Robin", "任务列表为空");
            return;
        }
        startTaskWithCallback(taskId,null);
    }

    public void startTaskWithCallback(int taskId, final OnResultListener listener) {
        TaskData target = null;
        // Unlike findTask, this loop does not break, so when ids are duplicated the last match
        // wins.
        for (TaskData task : tasks) {
            if (task.getId() == taskId) {
                target = task;
            }
        }

        if (target == null) {
            if (listener != null) {
                listener.onResult(2, null);
            }
            return;
        }
        executeTask(target,listener);
    }

    public void executeTask(final TaskData task, final OnResultListener listener) {
        // The responder ignores actions other than 172; code -99 counts as success, and any other
        // code reports 2 to the listener.
        setResponder(new Responder() {
            @Override
            public void respond(int action, Object data) {
                BizResponse response = (BizResponse) data;
                if (172 != action) {
                    return;
                }
                if (response.getCode() == -99) {
                    Log.e("Robin", "onBizResponse: " + response.getValue());
                    completeTask(task,listener);
                } else {
                    if (listener != null) {
                        listener.onResult(2, null);
                    }
                    Log.v("Robin", "此任务失败:" + task.getName());
                }
            }
        });
        // The task id is sent as the single argument that RewardTaskAction expects.
        sendCommand(172, task.getId());
    }

    public TaskData findTask(int taskId) {
        TaskData target = null;
        for (TaskData task : tasks) {
            //for循环中从索引0到size-1遍历，taskId是要寻找的目标
            if (task.getId() == taskId) {
                target = task;
                break;
            }
        }
        return target;
    }

    /**
     * Listener codes: 0 means the limit was already reached and 1 means the task was counted.
     * RewardTaskAction has already counted the task; removing and re-adding moves it to the end
     * of the list.
     */
    private void completeTask(TaskData task,OnResultListener listener) {
        // RewardTaskAction only increments while num is below max, so with num 2 and max 3 the
        // count becomes 3, this check passes and the listener gets 1.
        if (task.getNum() > task.getMax()) {
            Log.v("Robin", "此任务超过再大值:" + task.getName());
            if (listener != null) {
                listener.onResult(0, task);
            }
            return;
        }
        Log.v("Robin", "此任务已完成:" + task.getName());
        tasks.remove(task);
        tasks.add(task);

        if (listener != null) {
            listener.onResult(1, task);
        }
    }

    public void removeTask(int taskId) {
        // findTask returns null for an unknown id, and removing null leaves the list unchanged
        // unless the list holds a null entry.
        tasks.remove(findTask(taskId));
    }

    public void addTask(TaskData task) {
        tasks.add(task);
    }

    /**
     * Created on the first call; the volatile field plus the second check inside the lock limit
     * concurrent first calls to one instance.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }
}
