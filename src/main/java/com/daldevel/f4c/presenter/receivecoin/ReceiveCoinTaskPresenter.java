/*
 * Runs the coin task screen on top of BaseBizPresenter, sending numbered commands through the
 * CommandRouter and getting the answers back in respond. Each resume sends 902. Its answer
 * rebuilds taskPresenter and pushes a six-slot list to the view on the UI thread. Sign-in goes
 * from action 570 to command 788, and on success to command 172, whose own success answer rebuilds
 * the list from TaskManager. Action 564 fetches sign-in info through ApiClient directly and shows
 * the result on the main looper; the remaining actions only start other screens.
 */
package com.daldevel.f4c.presenter.receivecoin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.daldevel.app.BaseBizPresenter;
import com.daldevel.f4c.presenter.args.BindingPresenter;
import com.daldevel.f4c.presenter.args.UiBizPresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.HomeTaskBean;
import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.processor.command.BizResponse;
import com.daldevel.f4c.processor.command.CommandRouter;
import com.daldevel.f4c.processor.coin.TaskManager;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.ui.heartwish.InviteConstactsFriendActivity;
import com.daldevel.f4c.ui.heartwish.InviteFriendsActivity;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.ui.me.FullScreenAdActivity;
import com.daldevel.f4c.ui.releasewish.ReleaseActivity;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.receivecoin.TaskItem;
import com.daldevel.f4c.view.receivecoin.TaskView;

import java.util.Arrays;
import java.util.List;

/**
 * Presenter for the task and coin screen. The view passed in is always cast to TaskView, so any
 * other view type throws ClassCastException. respond() handles command codes 902, 172 and 788, and
 * -99 is the success code in all three.
 */
public class ReceiveCoinTaskPresenter extends BaseBizPresenter {
    /**
     * Holds the TaskItems built from TaskData through TaskItemConverter. refreshTasks() rebuilds
     * it before each UI update.
     */
    private BindingPresenter<TaskItem, TaskData> taskPresenter = new UiBizPresenter<>(new TaskItemConverter());

    /**
     * Forwards to handleAction, so the base handler runs first and then the action switch.
     */
    @Override
    public void handleEvent(int eventID, BaseView view, Object[] params) {
        handleAction(eventID, (TaskView) view, params);
    }

    @Override
    public void attachView(BaseView view) {
        // The cast makes Java pick the more specific attachView(TaskView) overload below, not this
        // override, so the call does not recurse.
        attachView((TaskView) view);
    }

    @Override
    public void resumeView(BaseView view) {
        // The same overload choice as in attachView: the cast selects resumeView(TaskView), which
        // reloads the task list.
        resumeView((TaskView) view);
    }

    @Override
    public void detachView(BaseView view) {
        // Goes to detachTaskView, which hands the view to the base class's detachView.
        detachTaskView((TaskView) view);
    }

    public ReceiveCoinTaskPresenter(TaskView view, CommandRouter processor) {
        super(view, processor);
    }

    public void attachView(TaskView view) {
        super.attachView(view);
    }

    /**
     * Reloads the task list on every resume, not only on first attach, so the list reflects tasks
     * finished on other screens.
     */
    public void resumeView(TaskView view) {
        super.resumeView(view);
        //获取任务数据
        loadTaskList();
    }

    public void detachTaskView(TaskView view) {
        super.detachView(view);
    }

    @Override
    public void respond(int cmdCode, Object bizData) {
        // The base class sees every response before the switch below, including codes this class
        // ignores.
        super.respond(cmdCode, bizData);
        switch (cmdCode) {
            case 902:
                //获取任务列表
                BizResponse response = (BizResponse) bizData;
                // Only -99 is treated as success. Any other code leaves the current list on screen
                // and only logs.
                if (response.getCode() == -99) {
                    // The cast is unchecked: the 902 value must be a List of TaskData, or a
                    // ClassCastException appears when refreshTasks reads its elements.
                    List<TaskData> data = (List<TaskData>) response.getValue();
                    refreshTasks(data);
                    updateTaskUI();
                } else {
                    Log.d("ReceiveCoinATPresenter", "ReceiveCoinATPresenter.onBizResponse: 获取赏金任务失败");
                }
                break;
            case 172:
                Log.e("Jerry", "onBizResponse: " + bizData.toString());
                response = (BizResponse) bizData;
                // On success, the list is rebuilt from TaskManager rather than from the response
                // value.
                if (response.getCode() == -99) {
                    refreshTasks(TaskManager.getInstance().getTasks());
                    updateTaskUI();
                } else if (response.getCode() == 122) {
                    // Code 122 carries the id of the task at its limit as a String, and the view
                    // gets it through taskLimt.
                    String taskId = (String) response.getValue();
                    Log.e("Jerry", "onBizResponse: 任务完成已达最大上限值，taskId = " + taskId);
                    ((TaskView) view).taskLimt(taskId);
                } else {
                    ((TaskView) view).taskFailure();
                }
                break;
            case 788:
                response = (BizResponse) bizData;
                // A successful sign-in fires command 172 with argument 1, so the task list
                // refreshes through the 172 branch above.
                if (response.getCode() == -99) {
                    Log.e("ReceiveCoinATPresenter", "ReceiveCoinATPresenter.onBizResponse: " + (processor == null));
                    // The 172 command goes out through the same router, so its answer comes back
                    // to respond in a separate call.
                    processor.sendCommand(172, 1);
                } else {
                    Log.e("ReceiveCoinATPresenter", "ReceiveCoinATPresenter.onBizResponse: 签到失败");
                }
                break;
            default:
                break;
        }
    }

    private void loadTaskList() {
        // The context is the command's argument. The answer arrives later in respond under code
        // 902.
        processor.sendCommand(902, view.getContext());
    }

    private void refreshTasks(List<TaskData> tasks) {
        // Cleared first so tasks missing from the new data do not linger from the previous load.
        taskPresenter.clear();
        // A null list throws NullPointerException here. The callers pass either the 902 value or
        // TaskManager's tasks.
        for (TaskData task : tasks) {
            taskPresenter.update(task);
        }
    }

    private void updateTaskUI() {
        Log.v("ReceiveCoinATPresenter", "ReceiveCoinATPresenter.updateTaskUI: 更新任务列表");
        // Fixed at six slots, the same count as the ids mapped in TaskItemConverter. The list
        // given to loadTask therefore always has six entries.
        final TaskItem[] items = new TaskItem[6];
        taskPresenter.copyTo(items);
        // items is final so the Runnable can capture it. runOnUiThread makes loadTask run on the
        // main thread, whatever thread respond was called on.
        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TaskView) view).loadTask(Arrays.asList(items));
            }
        });
    }

    public void handleAction(int actionID, TaskView view, Object... params) {
        // The base event handler runs first, for every action id, including ids the switch does
        // not handle.
        super.handleEvent(actionID, view, params);
        switch (actionID) {
            case 564:
                loadSignInfo();
                break;
            case 570:
                requestSign();
                break;
            case 565:
                view.getActivity().startActivity(new Intent(view.getContext(), InviteFriendsActivity.class));
                break;
            case 568:
                Intent intent = new Intent(view.getContext(), HomeActivity.class);
                // NEW_TASK is set because view.getContext() is used here, and a context that is
                // not an Activity cannot start an activity without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("main_page", 1);
                intent.putExtra("child_page", 0);
                view.getContext().startActivity(intent);
                break;
            case 567:
                ReleaseActivity.startActivity(view.getActivity());
                break;
            case 569:
                FullScreenAdActivity.startActivity(view.getActivity());
                break;
            case 566:
                view.getActivity().startActivity(new Intent(view.getContext(), InviteConstactsFriendActivity.class));
                break;
            default:
                break;
        }
    }

    private void requestSign() {
        // Sends the stored preference value as a String, with 1 as the default when nothing is
        // stored.
        processor.sendCommand(788,
                String.valueOf(SharePrefs.get(view.getContext(),
                        "sy5pZgkqfc0Rfn6u", 1)
                ));
    }

    private void loadSignInfo() {
        // Errors from fetchHomeTask are ignored, so a failed request shows nothing.
        ApiClient.getInstance().fetchHomeTask(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast assumes fetchHomeTask answers with a HomeTaskBean.
                showSignResult((HomeTaskBean) response);
            }

            @Override
            public void onError(String errorMsg) {

            }

            public void showSignResult(final HomeTaskBean homeTask) {
                // Posted to the main looper because the Toast and the dialog must be shown from
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switch (homeTask.getCode()) {
                            case 0:
                                // Code 0 with null data still shows the error toast. Only code 0
                                // with data opens the sign dialog, and num == 1 is passed as its
                                // first flag.
                                if (homeTask.getData() != null) {
                                    HomeTaskBean.DataBean data = homeTask.getData();
                                    ((TaskView) view).showSignDialog(data.getNum() == 1, data.getSign(), data.getCoin());
                                } else {
                                    Toast.makeText(view.getContext(), "错误信息：code=" +
                                            homeTask.getCode() + "  " + homeTask.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                // Any non-zero code shows the same toast as code 0 without data:
                                // the code followed by the server message.
                                Toast.makeText(view.getContext(), "错误信息：code=" +
                                        homeTask.getCode() + "  " + homeTask.getMsg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
    }
}
