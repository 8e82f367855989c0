/*
 * Maps action codes to commands, each wrapped in a DelegatingCommand: 172 runs a reward task, 902
 * fetches more tasks and 788 calls the exec endpoint. TaskManager registers 172 and 902 as well.
 */
package com.daldevel.f4c.processor.coin;

import android.util.SparseArray;

import com.daldevel.f4c.processor.command.BaseBizModelProcessor;
import com.daldevel.f4c.processor.command.Command;
import com.daldevel.f4c.processor.command.DelegatingCommand;

/**
 * 任务处理器注册中心
 */
public class TaskActionRegistry extends BaseBizModelProcessor {


    @Override
    public void registerCommands(SparseArray<Command> commands) {
        //做任务
        commands.append(172, new DelegatingCommand(new RewardTaskAction()));

        //获取更多赏金
        commands.append(902, new DelegatingCommand(new FetchMoreTasksAction()));

        //执行任务
        commands.append(788, new DelegatingCommand(new TaskExecAction()));
    }
}
