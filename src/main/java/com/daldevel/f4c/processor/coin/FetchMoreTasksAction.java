package com.daldevel.f4c.processor.coin;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;
import com.daldevel.f4c.processor.command.BizResponses;
import com.daldevel.f4c.processor.command.Command;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取更多D币任务
 */
public class FetchMoreTasksAction implements Command {

    private List<TaskData> tasks = new ArrayList<>();

    @Override
    public Object execute(Object... args) throws IOException {
        Log.e("karma", "exec: 执行获取更多D币");
        String src = (String) NoHttp.startRequestSync(NoHttp.createStringRequest(ApiClient.url("http://203.0.113.10/fs4/api/reward/task/more"), RequestMethod.GET)).get();
        Gson gson = new Gson();
        // Parses the body as a data array. The resulting list replaces TaskManager's list, even
        // when it is empty; an answer without a data array gives an empty list.
        DataArrayResp<TaskData> resp = gson.fromJson(src, new TypeToken<DataArrayResp<TaskData>>() {}.getType());
        tasks = resp.getData() != null ? resp.getData() : new ArrayList<TaskData>();
        TaskManager.getInstance().setTasks(tasks);
        // -99 carries the task list, and an empty list gives -91.
        return tasks != null && !tasks.isEmpty() ? BizResponses.simpleResponse(-99, tasks) : BizResponses.simpleResponse(-91, "任务列表为空！");
    }
}
