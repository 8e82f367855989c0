/*
 * Runs one reward task whose id is the single argument. It looks the task up in TaskManager,
 * requests the task's exec link through ApiClient and waits for the answer, then raises the task's
 * count and moves it to the end of TaskManager's list. The result is a BizResponse: -99 with the
 * server's answer on success; -91 when no cookie jar can be built, the id is unknown or the
 * request fails; and 122 with the task id when the count had already reached its maximum.
 */
package com.daldevel.f4c.processor.coin;

import android.util.Log;

import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.command.BizResponse;
import com.daldevel.f4c.processor.command.BizResponses;
import com.daldevel.f4c.processor.command.Command;
import com.daldevel.f4c.processor.util.ParamUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;

/**
 * 奖金任务
 */
public class RewardTaskAction implements Command {

    private BaseResp lastResp = null;

    @Override
    public Object execute(Object... args) throws IOException {
        BizResponses.checkNotEmpty(args);
        BizResponses.validateArgs(1, args);

        final int taskId = ParamUtil.getFirst(args);

        // This only checks that a cookie jar can be built; the request below goes through
        // ApiClient, not through this jar.
        if(CookieHolder.getCookieJar() == null) {
            Log.e("Robin", "exec: cookieJar == null");
            return BizResponses.simpleResponse(-91, "cookieJar == null");
        }

        TaskData task = TaskManager.getInstance().findTask(taskId);

        if(task == null) return BizResponses.codeMessage(-91, "此赏金任务为空");

        // getByUrl answers on the main thread; this command runs off it and waits for the answer,
        // so lastResp below is this request's and a failed request is returned as such.
        final BizResponse[] failure = new BizResponse[1];
        final CountDownLatch answered = new CountDownLatch(1);
        ApiClient.getInstance().getByUrl(task.getRel_link().getExec(), new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResp) o);
                answered.countDown();
            }

            public void handleResponse(BaseResp resp) {
                lastResp = resp;
            }

            @Override
            public void onError(String errMsg) {
                failure[0] = BizResponses.codeMessage(-91, "请求失败" + errMsg);
                answered.countDown();
            }
        });
        try {
            answered.await();
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        if (failure[0] != null) {
            return failure[0];
        }

        // The limit is checked after the request, so a task already at its maximum is still
        // requested but not counted; for example, num 3 and max 3 give 122.
        if(task.getNum() >= task.getMax()) {
            return BizResponses.codeMessage(122, "" + taskId);
        }
        TaskManager.getInstance().removeTask(task.getId());
        task.setNum(task.getNum() + 1);
        TaskManager.getInstance().addTask(task);

        return  BizResponses.responseOf(-99, lastResp);
    }
}
