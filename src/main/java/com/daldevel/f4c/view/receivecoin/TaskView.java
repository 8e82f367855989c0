/*
 * Callbacks a task screen implements: bind the task rows, show the sign dialog, disable a task
 * that has reached its limit, and report a failed task.
 */
package com.daldevel.f4c.view.receivecoin;

import com.daldevel.f4c.view.BaseView;

import java.util.List;

public interface TaskView extends BaseView {

    //加载界面
    void loadTask(List<TaskItem> taskData);

    //展示签到弹框
    void showSignDialog(boolean signAll, int days, int coin);

    //任务达到上限
    void taskLimt(String taskId);

    //任务失败
    void taskFailure();
}
